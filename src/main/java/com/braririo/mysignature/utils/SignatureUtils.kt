package com.braririo.mysignature.utils

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.content.FileProvider
import android.view.View
import com.braririo.mysignature.R
import java.io.File

fun signatureSaveShare(activity: Activity, view: View, parentView: View, isShare: Boolean) {
    view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    view.isDrawingCacheEnabled = true
    view.buildDrawingCache()
    val viewCache = view.drawingCache
    // Copy before disabling the cache, since disabling it discards the cached bitmap.
    val bitmap = viewCache.copy(viewCache.config, false)
    view.isDrawingCacheEnabled = false
    SignatureSaveShareTask(activity, isShare, parentView).execute(bitmap)
}

/**
 * Offers the file to other apps through a chooser; the content uri comes from the FileProvider,
 * since a file:// uri in an intent is refused from targetSdk 24 on.
 */
fun shareFile(activity: Activity, path: String) {
    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
    val intent = Intent(Intent.ACTION_SEND)
        .setType("image/*")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
}
