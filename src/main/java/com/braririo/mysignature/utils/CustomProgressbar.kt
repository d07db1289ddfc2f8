/*
 * Keeps at most one indeterminate progress dialog. Showing a dialog dismisses any earlier one
 * first, and hiding it clears the reference, so a second hide does nothing.
 */
package com.braririo.mysignature.utils

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog

/** One modal progress dialog at a time. */
object CustomProgressbar {
    private var dialog: Dialog? = null

    fun showProgressBar(activity: Activity, cancelable: Boolean) {
        hideProgressBar()
        dialog = ProgressDialog.show(activity, null, null, true, cancelable)
    }

    fun hideProgressBar() {
        dialog?.dismiss()
        dialog = null
    }
}
