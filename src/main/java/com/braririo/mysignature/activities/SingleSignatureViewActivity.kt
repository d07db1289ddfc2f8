/*
 * Shows one saved signature picture: onCreate reads the file path from the launching intent,
 * decodes that file with BitmapFactory and puts the bitmap in the image view. The toolbar's up
 * arrow finishes the activity, which returns to whichever screen started it.
 */
package com.braririo.mysignature.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.ImageView

import com.braririo.mysignature.R
import com.braririo.mysignature.utils.Constant

/**
 * Shows the one signature file named by the INTENT_SINGLE_SIGNATURE_PATH extra.
 */
class SingleSignatureViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_signature_view)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The path arrives as an absolute file path, either from a tap on a collection item or
        // from the save snackbar's action.
        val path = intent.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH)
        findViewById<ImageView>(R.id.signatureImageView).setImageBitmap(BitmapFactory.decodeFile(path))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home id is the up arrow enabled in onCreate; returning true marks the tap as
            // handled.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
