package com.braririo.mysignature.utils

import android.graphics.drawable.GradientDrawable

object GradientDrawableHelper {
    /** A top to bottom gradient from color1 to color2. */
    fun getGradientDrawable(color1: Int, color2: Int) =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color1, color2))
}
