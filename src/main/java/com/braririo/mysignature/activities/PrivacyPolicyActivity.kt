/*
 * Shows the privacy policy page in a WebView, with an up button that closes the screen and a
 * banner ad that gets a new request each time the screen resumes.
 */
package com.braririo.mysignature.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.WebView

import com.braririo.mysignature.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The address comes from a string resource, so it can change without touching this code.
        findViewById<WebView>(R.id.privacyPolicyWebView).loadUrl(getString(R.string.privacy_policy_url))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in onCreate arrives as android.R.id.home; finishing returns to
            // the screen that started this one.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate builds a new ad request every time the activity
        // comes back to the foreground.
        loadAd()
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }
}
