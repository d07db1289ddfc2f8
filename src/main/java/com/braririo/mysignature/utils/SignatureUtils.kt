package com.braririo.mysignature.utils

import android.app.Activity
import android.graphics.Bitmap
import android.view.View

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
