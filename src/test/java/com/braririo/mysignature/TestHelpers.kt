package com.braririo.mysignature

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.braririo.mysignature.activities.HomeActivity
import com.braririo.mysignature.utils.PreferenceHelper
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the launcher activity as a user who has, or has not, walked through the intro. */
fun startHome(introDone: Boolean = true): HomeActivity = homeController(introDone).get()

fun homeController(introDone: Boolean = true): ActivityController<HomeActivity> {
    PreferenceHelper.setSPBoolean(RuntimeEnvironment.getApplication(), PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, introDone)
    val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
    idle()
    return controller
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper, its clock moving on, while a background task finishes. */
fun idleUntil(condition: () -> Boolean) {
    repeat(200) {
        idleFor(25)
        if (condition()) return
        Thread.sleep(25)
    }
    assertTrue("timed out", condition())
}

fun tap(view: View) {
    assertTrue(view.performClick())
    idle()
}

/** A stroke across the middle of the view, as a finger draws it. */
fun drawStroke(view: View) {
    val time = SystemClock.uptimeMillis()
    val y = view.height / 2f
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, y, 0))
    for (step in 1..10) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 10f + step * 20, y, 0))
    }
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, 210f, y, 0))
    idle()
}
