/*
 * Adds the same space, in pixels, to all four sides of every RecyclerView item, so two
 * neighbouring items end up 2 × space apart.
 */
package com.braririo.mysignature.customview

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/** Keeps space pixels around each grid item. */
class CustomSpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
