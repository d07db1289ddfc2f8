/*
 * Checks the first-start intro on HomeActivity. With the intro flag false, six overlay steps
 * appear one after another, each with its own text and a next button. The flag is stored as true
 * only after the last step. Overlays are found as FancyShowCaseView children of the window's decor
 * view, and single() asserts that exactly one is open at each step.
 */
package com.braririo.mysignature

import android.support.v7.widget.AppCompatImageView
import android.view.ViewGroup
import android.widget.TextView
import com.braririo.mysignature.activities.HomeActivity
import com.braririo.mysignature.utils.PreferenceHelper
import me.toptas.fancyshowcase.FancyShowCaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntroOverlayTest {

    /**
     * Overlays are added directly to the decor view, not to the content layout, so only its direct
     * children are searched.
     */
    private fun HomeActivity.overlays() = (window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<FancyShowCaseView>()
    }

    @Test
    fun sixStepsOnFirstStartThenNeverAgain() {
        val activity = startHome(introDone = false)
        val titles = listOf(R.string.app_intro_create_text, R.string.app_intro_save_text, R.string.app_intro_share_text,
            R.string.app_intro_clear_text, R.string.app_intro_settings_text, R.string.app_intro_collection_text)

        for ((step, title) in titles.withIndex()) {
            val overlay = activity.overlays().single()
            // The step text is the first child of the first child of the inflated step layout.
            assertEquals(activity.getString(title), (overlay.getChildAt(0) as ViewGroup).let { it.getChildAt(0) as TextView }.text.toString())
            val next = overlay.findViewById<AppCompatImageView>(R.id.introOverlayNext)
            // Only the sixth and last step shows the done icon; the first five show the next icon.
            val icon = if (step == titles.lastIndex) R.drawable.ic_intro_done else R.drawable.ic_intro_next
            assertEquals(icon, shadowOf(next.drawable).createdFromResId)
            // The flag stays false for as long as any step is open.
            assertFalse(PreferenceHelper.getSPBoolean(activity, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, false))
            tap(next)
        }

        assertTrue(PreferenceHelper.getSPBoolean(activity, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, false))
        assertEquals(0, activity.overlays().size)
        // A later start with the flag set shows no overlay, and setting SP_INTRO_APP as well
        // changes nothing.
        assertEquals(0, startHome(introDone = true).overlays().size)
        PreferenceHelper.setSPBoolean(activity, PreferenceHelper.SP_INTRO_APP, true)
        assertEquals(0, startHome(introDone = true).overlays().size)
    }

    @Test
    fun backClosesAnOpenStepAndKeepsTheActivity() {
        val activity = startHome(introDone = false)
        val firstStep = activity.overlays().single()

        // Back closes the open step instead of leaving the activity.
        activity.onBackPressed()
        idle()
        assertFalse(firstStep.isAttachedToWindow)
        assertFalse(activity.isFinishing)
    }
}
