// Replacement for me.toptas.fancyshowcase, which no registry serves, written from this app's calls
// alone: an overlay on the activity's window that dims the screen except a rounded rectangle around
// the focused view and holds a custom layout; a queue shows such overlays one after another.
package me.toptas.fancyshowcase

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

enum class FocusShape { ROUNDED_RECTANGLE }

interface OnViewInflateListener {
    fun onViewInflated(view: View)
}

class FancyShowCaseQueue {
    private val views = ArrayDeque<FancyShowCaseView>()

    fun add(view: FancyShowCaseView?): FancyShowCaseQueue {
        view?.let { views.add(it) }
        return this
    }

    /** Shows the first view; each one that hides shows the next. */
    fun show() {
        val next = views.removeFirstOrNull() ?: return
        next.onHidden = { show() }
        next.show()
    }
}

class FancyShowCaseView private constructor(
    private val activity: Activity,
    private val focusView: View?,
    private val layoutRes: Int,
    private val inflateListener: OnViewInflateListener?,
    private val radius: Float,
    closeOnTouch: Boolean
) : FrameLayout(activity) {

    internal var onHidden: (() -> Unit)? = null
    private val dimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xB0000000.toInt() }

    init {
        setWillNotDraw(false)
        // The overlay takes every touch, so the screen below waits until this step is closed.
        isClickable = true
        if (closeOnTouch) setOnClickListener { hide() }
    }

    fun show() {
        (activity.window.decorView as ViewGroup).addView(this)
        val custom = activity.layoutInflater.inflate(layoutRes, this, false)
        addView(custom)
        inflateListener?.onViewInflated(custom)
    }

    fun hide() {
        val parent = parent as? ViewGroup ?: return
        parent.removeView(this)
        onHidden?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        val dim = Path().apply {
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
        }
        focusView?.let {
            val focus = IntArray(2).also { location -> it.getLocationInWindow(location) }
            val overlay = IntArray(2).also { location -> getLocationInWindow(location) }
            val left = (focus[0] - overlay[0]).toFloat()
            val top = (focus[1] - overlay[1]).toFloat()
            dim.addRoundRect(left, top, left + it.width, top + it.height, radius, radius, Path.Direction.CW)
        }
        canvas.drawPath(dim, dimPaint)
    }

    class Builder(private val activity: Activity) {
        private var focusView: View? = null
        private var layoutRes = 0
        private var inflateListener: OnViewInflateListener? = null
        private var radius = 0
        private var closeOnTouch = true

        fun focusOn(view: View) = apply { focusView = view }

        fun customView(layoutRes: Int, listener: OnViewInflateListener) = apply {
            this.layoutRes = layoutRes
            inflateListener = listener
        }

        // The rounded rectangle is the one shape this overlay draws.
        fun focusShape(shape: FocusShape) = this

        fun roundRectRadius(radius: Int) = apply { this.radius = radius }

        fun closeOnTouch(closeOnTouch: Boolean) = apply { this.closeOnTouch = closeOnTouch }

        // This overlay has no focus animation to disable.
        fun disableFocusAnimation() = this

        fun build() = FancyShowCaseView(activity, focusView, layoutRes, inflateListener, radius.toFloat(), closeOnTouch)
    }

    companion object {
        private fun current(activity: Activity): FancyShowCaseView? {
            val decor = activity.window.decorView as ViewGroup
            return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<FancyShowCaseView>().lastOrNull()
        }

        fun isVisible(activity: Activity) = current(activity) != null

        fun hideCurrent(activity: Activity) {
            current(activity)?.hide()
        }
    }
}
