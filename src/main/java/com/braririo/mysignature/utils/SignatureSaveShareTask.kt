/*
 * Writes a signature bitmap to a timestamped PNG on external storage on a background thread, then
 * either shares the file through shareFile or shows a snackbar whose action opens
 * SingleSignatureViewActivity on the saved path. onPreExecute shows the progress bar on the main
 * thread and onPostExecute hides it, at once when no file came back, otherwise one second later,
 * just before the file is used. signatureSaveShare starts the task with a copy of a view's drawing
 * cache.
 */
package com.braririo.mysignature.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.support.design.widget.Snackbar
import android.view.View
import com.braririo.mysignature.R
import com.braririo.mysignature.activities.SingleSignatureViewActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Saves the first bitmap passed to execute(); isShare picks sharing over a "saved" snackbar
 * anchored to parentView.
 */
class SignatureSaveShareTask(val activity: Activity, val isShare: Boolean, val parentView: View) : AsyncTask<Bitmap, Void, File>() {

    override fun onPreExecute() {
        super.onPreExecute()
        CustomProgressbar.showProgressBar(activity, false)
    }

    override fun onPostExecute(file: File?) {
        super.onPostExecute(file)
        if (file != null) {
            // Handler() binds to the looper of the thread it is created on, which for
            // onPostExecute is the main thread, so the delayed block can touch views.
            Handler().postDelayed({
                CustomProgressbar.hideProgressBar()
                if (isShare) {
                    shareFile(activity, file.absolutePath)
                } else {
                    // The intent is built here but only started if the user taps the snackbar
                    // action.
                    val intent = Intent(activity, SingleSignatureViewActivity::class.java)
                    intent.putExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH, file.absolutePath)
                    Snackbar.make(
                        parentView,
                        activity.getString(R.string.signature_saved),
                        Snackbar.LENGTH_LONG
                    )
                        .setActionTextColor(Color.WHITE)
                        .setAction(R.string.view) {
                            activity.startActivity(intent)
                        }.show()

                }
            }, 1000)

        } else {
            CustomProgressbar.hideProgressBar()
        }
    }

    override fun doInBackground(vararg params: Bitmap): File? {
        val signatureDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + Constant.SIGNATURE_DIRECTORY
        val signature = File(signatureDirectory)
        if (!signature.exists()) {
            signature.mkdirs()
        }

        // The quoted parts are literal, so every name starts with ".mysignature_" and ends in
        // ".png"; S is the millisecond field, so saves in different milliseconds get different
        // names.
        val sdf = SimpleDateFormat("'.mysignature_'yyyy-MM-dd_HH-mm-ss.S'.png'")
        val name = sdf.format(Date())
        val signatureImage = File(signature.toString(), name)

        var out: FileOutputStream? = null
        // Any I/O failure, including while closing the stream, yields no file
        return try {
            try {
                out = FileOutputStream(signatureImage)
                // PNG is lossless, so the quality is ignored; when compress returns false the task
                // yields no file.
                if (params[0].compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    val outputUri = Uri.fromFile(signatureImage)
                    // The broadcast asks the media scanner to index the new file so gallery apps
                    // can list it.
                    activity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            outputUri
                        )
                    )
                    signatureImage
                } else {
                    null
                }
            } finally {
                out?.close()
            }
        } catch (e: IOException) {
            null
        }
    }
}
