/*
 * Shows the settings preference screen, where the user picks two background colors and a pen color
 * in a color picker dialog and opens the privacy policy. Each choice is saved through
 * PreferenceHelper. A click on a color row stores a type code in colorType before the dialog
 * opens. onColorSelected later reads that code to choose which key to write and which circle
 * swatch to tint. The same callback is reused 200 ms after creation to tint the swatches with
 * stored values, and the ad inside the preference list is loaded right after that.
 */
package com.braririo.mysignature.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.ViewGroup

import com.braririo.mysignature.R
import com.braririo.mysignature.activities.PrivacyPolicyActivity
import com.braririo.mysignature.utils.PreferenceHelper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.jaredrummler.android.colorpicker.ColorPickerDialog
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener

import de.hdodenhof.circleimageview.CircleImageView

class SettingsFragment : PreferenceFragment(),
    ColorPickerDialogListener {

    /**
     * Selects the target in onColorSelected: 1 is background color 1, 2 is background color 2, 3
     * is pen color. With 0 no branch matches, so it must be set before each onColorSelected call.
     */
    private var colorType: Int = 0
    private var preferenceBackgroundColor1: Preference? = null
    private var preferenceBackgroundColor2: Preference? = null
    private var preferencePenColor: Preference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
        addPreferencesFromResource(R.xml.settiings_preference)
        // Must run before the delayed block, because that block and loadAd reach the preference
        // manager through the fields filled here.
        setupListener()
        // Apply the stored colors to the preference views once they have been laid out
        Handler().postDelayed({
            // The apply block runs while the argument is evaluated, so colorType is already 1 when
            // onColorSelected reads it; the Int passes through unchanged, and the dialogId of 0 is
            // ignored.
            onColorSelected(0, PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, resources.getColor(R.color.default_bg_color_1)).apply { colorType = 1})
            onColorSelected(0, PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, resources.getColor(R.color.default_bg_color_2)).apply { colorType = 2})
            onColorSelected(0, PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLACK).apply { colorType = 3})
            loadAd()
        },200)
    }

    /**
     * Asks the SP_ADMOB preference for its view, handing it the layout's AdView and that view's
     * parent, then loads a request into the result. A missing fragment view or AdView makes the
     * cast throw, and this is only printed, so the screen just shows no ad.
     */
    private fun loadAd(){
        try {
            val adView = this.view?.findViewById<AdView>(R.id.settingsAdView)
            val adViewParent = adView?.parent as ViewGroup
            val admob = (preferenceBackgroundColor1?.preferenceManager?.findPreference(PreferenceHelper.SP_ADMOB))!!.getView(adView, adViewParent)
            (admob as AdView).loadAd(AdRequest.Builder().build())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Each findPreference result is forced with !!, so a key absent from the preference XML throws
     * inside onCreate. Each listener returns true to mark the click as handled.
     */
    private fun setupListener() {
        preferenceManager.findPreference(PreferenceHelper.SP_PRIVACY_POLICY)!!.setOnPreferenceClickListener {
            viewPrivacyPolicy()
            true
        }
        preferenceBackgroundColor1 = preferenceManager.findPreference(PreferenceHelper.SP_BG_COLOR_1)
        preferenceBackgroundColor1!!.setOnPreferenceClickListener {
            selectColor(1)
            true
        }
        preferenceBackgroundColor2 = preferenceManager.findPreference(PreferenceHelper.SP_BG_COLOR_2)
        preferenceBackgroundColor2!!.setOnPreferenceClickListener {
            selectColor(2)
            true
        }
        preferencePenColor = preferenceManager.findPreference(PreferenceHelper.SP_PEN_TEXT_COLOR)
        preferencePenColor!!.setOnPreferenceClickListener {
            selectColor(3)
            true
        }
    }


    /**
     * colorType is set first, since the picker reports back only through onColorSelected, which
     * relies on it. Each dialog starts from the stored color, and the type number is used as the
     * fragment tag.
     */
    private fun selectColor(type: Int) {
        colorType = type
        when (colorType) {
            1 -> {
                val colorPickerDialog = ColorPickerDialog.newBuilder().setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, Color.WHITE)).create()
                colorPickerDialog.setColorPickerDialogListener(this)
                colorPickerDialog.show(activity.fragmentManager, type.toString())
            }
            2 -> {
                val colorPickerDialog = ColorPickerDialog.newBuilder().setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, Color.WHITE)).create()
                colorPickerDialog.setColorPickerDialogListener(this)
                colorPickerDialog.show(activity.fragmentManager, type.toString())
            }
            3 -> {
                val colorPickerDialog = ColorPickerDialog.newBuilder().setColor(PreferenceHelper.getSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.BLACK)).create()
                colorPickerDialog.setColorPickerDialogListener(this)
                colorPickerDialog.show(activity.fragmentManager, type.toString())
            }
        }
    }

    private fun viewPrivacyPolicy(){
        activity.startActivity(Intent(activity, PrivacyPolicyActivity::class.java))
    }

    /**
     * Nothing happens on dismiss; colorType keeps its last value until the next row click.
     */
    override fun onDialogDismissed(dialogId: Int) {
    }

    /**
     * Writes the color under the key chosen by colorType, then runs the swatch CircleImageView
     * through its preference's getView and tints what comes back. The write comes before any view
     * lookup, so a color is still saved if tinting throws and the exception is only printed.
     */
    override fun onColorSelected(dialogId: Int, color: Int) {
        try {
            when (colorType) {
                1 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_1, color)
                    val circleImageView = this.view?.findViewById<CircleImageView>(R.id.colorViewOne)
                    val parent = circleImageView?.parent as ViewGroup
                    val colorView = (preferenceBackgroundColor1?.preferenceManager?.findPreference(PreferenceHelper.SP_BG_COLOR_1))!!.getView(circleImageView, parent)
                    (colorView as CircleImageView).setColorFilter(color)
                }
                2 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_BG_COLOR_2, color)
                    val circleImageView = this.view?.findViewById<CircleImageView>(R.id.colorViewTwo)
                    val parent = circleImageView?.parent as ViewGroup
                    val colorView = (preferenceBackgroundColor2?.preferenceManager?.findPreference(PreferenceHelper.SP_BG_COLOR_2))!!.getView(circleImageView, parent)
                    (colorView as CircleImageView).setColorFilter(color)
                }
                3 -> {
                    PreferenceHelper.setSPInt(activity!!, PreferenceHelper.SP_PEN_TEXT_COLOR, color)
                    val circleImageView = this.view?.findViewById<CircleImageView>(R.id.colorViewPen)
                    val parent = circleImageView?.parent as ViewGroup
                    val colorView = (preferencePenColor?.preferenceManager?.findPreference(PreferenceHelper.SP_PEN_TEXT_COLOR))!!.getView(circleImageView, parent)
                    (colorView as CircleImageView).setColorFilter(color)
                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
