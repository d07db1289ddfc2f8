/*
 * Hosts the signature drawing pad, with an options menu to clear, save or share it, and loads an
 * ad banner on every resume. Pen color and background are read from PreferenceHelper whenever the
 * fragment becomes visible, so colors picked in settings show on return. The background is either
 * a two-color gradient or one solid color, depending on a stored flag.
 */
package com.braririo.mysignature.fragments

import android.app.Fragment
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.braririo.mysignature.R
import com.braririo.mysignature.utils.GradientDrawableHelper
import com.braririo.mysignature.utils.PreferenceHelper
import com.braririo.mysignature.utils.signatureSaveShare
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.williamww.silkysignature.views.SignaturePad

class SignatureFragment : Fragment()  {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_signature, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The framework calls onHiddenChanged only when the hidden state changes, so it is invoked
        // here to apply the stored colors on first display.
        onHiddenChanged(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_signature, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuClear -> {
                view.findViewById<SignaturePad>(R.id.drawingView).clear()
            }
            R.id.menuSave -> {
                saveShare(false)
            }
            R.id.menuShare -> {
                saveShare(true)
            }
        }
        // Handled items also fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        view.findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    /**
     * isShare true shares the signature; false saves it. Both the pad and its parent layout are
     * passed along.
     */
    private fun saveShare(isShare: Boolean) {
        signatureSaveShare(
            activity,
            view.findViewById<SignaturePad>(R.id.drawingView),
            view.findViewById<RelativeLayout>(R.id.signatureParentView),
            isShare
        )
    }

    /**
     * Runs again each time a hidden fragment is shown, so a new setting takes effect without
     * recreating the view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateSignatureColor()
            updateSignatureBackgroundColor()
        }
    }

    private fun updateSignatureColor() {
        val penColor = PreferenceHelper.getSPInt(
            activity,
            PreferenceHelper.SP_PEN_TEXT_COLOR,
            Color.BLACK
        )
        view.findViewById<SignaturePad>(R.id.drawingView).setPenColor(penColor)
    }

    private fun updateSignatureBackgroundColor() {
        // The flag defaults to true, so a gradient is drawn when nothing has been stored.
        val isGradientSelected = PreferenceHelper.getSPBoolean(
            activity,
            PreferenceHelper.SP_BACKGROUND_COLOR_TYPE,
            true
        )
        // Read before the branch because both the gradient and the solid case use it.
        val bgColor1 = PreferenceHelper.getSPInt(
            activity,
            PreferenceHelper.SP_BG_COLOR_1,
            resources.getColor(R.color.default_bg_color_1)
        )
        if (isGradientSelected) {
            val bgColor2 = PreferenceHelper.getSPInt(
                activity,
                PreferenceHelper.SP_BG_COLOR_2,
                resources.getColor(R.color.default_bg_color_2)
            )
            // With two stored colors, both are passed to GradientDrawableHelper and the result
            // replaces the pad's background drawable.
            val gradientDrawable = GradientDrawableHelper.getGradientDrawable(bgColor1, bgColor2)
            view.findViewById<SignaturePad>(R.id.drawingView)
                .background = gradientDrawable
        } else {
            // Only the first color is used here; SP_BG_COLOR_2 is ignored in solid mode.
            view.findViewById<SignaturePad>(R.id.drawingView)
                .setBackgroundColor(bgColor1)
        }
    }
}
