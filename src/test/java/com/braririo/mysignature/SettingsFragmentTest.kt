/*
 * Exercises the settings tab of HomeActivity. Tapping a colour row opens a colour picker seeded
 * with the stored colour. Picking a preset stores it, tints that row's swatch and changes the
 * pad's background or pen colour. The background-type row switches the pad between a gradient and
 * one plain colour. Rows are tapped through the preference ListView, and native graphics mode lets
 * pixels drawn on the pad be read back.
 */
package com.braririo.mysignature

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.preference.Preference
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.braririo.mysignature.activities.HomeActivity
import com.braririo.mysignature.activities.PrivacyPolicyActivity
import com.braririo.mysignature.utils.PreferenceHelper
import com.jaredrummler.android.colorpicker.ColorPanelView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.williamww.silkysignature.views.SignaturePad
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsFragmentTest {

    private fun openSettings(): HomeActivity {
        val activity = startHome()
        tap(activity.findViewById(R.id.navigation_settings))
        // Moves the clock forward so the settings tab's delayed work has run before any row is
        // tapped.
        idleFor(200)
        return activity
    }

    /** Taps the settings row of the preference with this key, as the list view reports a tap. */
    private fun HomeActivity.tapRow(key: String) {
        val list = findViewById<ListView>(android.R.id.list)
        // Finds the row by preference key, so the test does not depend on row order; first throws
        // if no row has that key.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Preference).key == key }
        // The child index is the adapter position minus the first visible position, because the
        // list only holds views for rows on screen.
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.adapter.getItemId(position))
        idle()
    }

    /**
     * Walks the view tree depth first and returns this view, if it matches, followed by every
     * descendant of the given type in child order.
     */
    private fun <T : View> View.descendants(type: Class<T>): List<T> =
        listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this)) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).descendants(type) } } ?: emptyList())

    @Test
    fun pickedColoursAreStoredShownAndDrawnWith() {
        val activity = openSettings()
        // Each triple holds a preference key, the swatch on that row, and the tag the colour
        // dialog is shown under. The tag also picks which preset to tap, so each row gets a
        // different colour.
        val rows = listOf(
            Triple(PreferenceHelper.SP_BG_COLOR_1, R.id.colorViewOne, 1),
            Triple(PreferenceHelper.SP_BG_COLOR_2, R.id.colorViewTwo, 2),
            Triple(PreferenceHelper.SP_PEN_TEXT_COLOR, R.id.colorViewPen, 3)
        )
        val picked = rows.map { (key, swatch, tag) ->
            PreferenceHelper.setSPInt(activity, key, Color.GRAY)
            activity.tapRow(key)
            val dialog = activity.fragmentManager.findFragmentByTag(tag.toString()) as ColorPickerDialog
            assertEquals(Color.GRAY, dialog.arguments.getInt("color"))

            // Preset panels are searched within the dialog's own window; index tag picks the
            // second, third or fourth panel found.
            val preset = dialog.dialog.window!!.decorView.descendants(ColorPanelView::class.java)[tag]
            tap(preset)
            tap((dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
            assertEquals(preset.color, PreferenceHelper.getSPInt(activity, key, 0))
            // The swatch is tinted with the new colour in SRC_ATOP mode, which keeps the swatch's
            // own shape.
            assertEquals(PorterDuffColorFilter(preset.color, PorterDuff.Mode.SRC_ATOP), activity.findViewById<CircleImageView>(swatch).colorFilter)
            preset.color
        }

        tap(activity.findViewById(R.id.navigation_create_new_signature))
        val pad = activity.findViewById<SignaturePad>(R.id.drawingView)
        // The first two picks become the pad's gradient, top colour first.
        assertArrayEquals(intArrayOf(picked[0], picked[1]), (pad.background as GradientDrawable).colors)
        drawStroke(pad)
        val stroke = pad.transparentSignatureBitmap
        // Antialiasing may move a channel by a step or two.
        val pixel = stroke.getPixel(stroke.width / 2, stroke.height / 2)
        // Shifting by 24, 16, 8 and 0 and masking with 0xFF isolates one 8-bit channel of the ARGB
        // int: alpha, red, green, blue. Each channel must be within 4 of the pen colour picked for
        // the third row; for example, shr 16 and 0xFF gives red.
        assertTrue(listOf(24, 16, 8, 0).all { abs((pixel shr it and 0xFF) - (picked[2] shr it and 0xFF)) <= 4 })

        tap(activity.findViewById(R.id.navigation_settings))
        activity.tapRow(PreferenceHelper.SP_BACKGROUND_COLOR_TYPE)
        // One tap on the row turns the type flag false.
        assertFalse(PreferenceHelper.getSPBoolean(activity, PreferenceHelper.SP_BACKGROUND_COLOR_TYPE, true))
        tap(activity.findViewById(R.id.navigation_create_new_signature))
        // With the flag false, the pad shows the first picked colour alone.
        assertEquals(picked[0], (pad.background as ColorDrawable).color)
    }

    @Test
    fun privacyPolicyRowOpensThePolicyPage() {
        val activity = openSettings()
        activity.tapRow(PreferenceHelper.SP_PRIVACY_POLICY)

        // The row starts the policy activity, and its intent is replayed here to build that
        // activity.
        val started = shadowOf(activity).nextStartedActivity
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started).setup().get()
        val webView = policy.findViewById<WebView>(R.id.privacyPolicyWebView)
        assertEquals(policy.getString(R.string.privacy_policy_url), shadowOf(webView).lastLoadedUrl)

        // The toolbar's up item finishes the policy page.
        assertTrue(shadowOf(policy).clickMenuItem(android.R.id.home))
        assertTrue(policy.isFinishing)
    }
}
