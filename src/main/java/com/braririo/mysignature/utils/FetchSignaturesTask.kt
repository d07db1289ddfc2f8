package com.braririo.mysignature.utils

import android.os.AsyncTask
import android.os.Environment
import java.io.File

/**
 * Lists the signature files that SignatureSaveShareTask writes, newest first, takes down the
 * progress dialog that the collection put up before fetching, and hands the list to onFetched.
 */
class FetchSignaturesTask(private val onFetched: (List<File>) -> Unit) : AsyncTask<Void, Void, List<File>>() {

    override fun doInBackground(vararg params: Void?): List<File> {
        val signatureDirectory = File(Environment.getExternalStorageDirectory(), Constant.SIGNATURE_DIRECTORY)
        return signatureDirectory.listFiles { file -> file.isFile }?.sortedDescending() ?: emptyList()
    }

    override fun onPostExecute(result: List<File>) {
        super.onPostExecute(result)
        CustomProgressbar.hideProgressBar()
        onFetched(result)
    }
}
