package com.braririo.mysignature.utils

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.braririo.mysignature.R
import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

/**
 * Helper class to create and manage an app intro overlay sequence
 * showing which 'buttons' do what
 */
class AppIntroOverlayHelper {

    // Save the views on the overlay so we can trigger their hide() method
    // when the user clicks them
    private var manualCreateNewSignatureShowCaseView: FancyShowCaseView? = null
    /**
     * These stay null until manualShowCaseQueue builds them. The queue is put together only after
     * all six are assigned, so none of them is added as null.
     */
    private var manualSaveShowCaseView: FancyShowCaseView? = null
    private var manualShareShowCaseView: FancyShowCaseView? = null
    private var manualClearShowCaseView: FancyShowCaseView? = null
    private var manualSettingsShowCaseView: FancyShowCaseView? = null
    private var manualCollectionShowCaseView: FancyShowCaseView? = null


    /**
     * Show a custom FancyShowCase queue one after another to highlight the various buttons/areas of the app to the user
     */
    fun manualShowCaseQueue(context: AppCompatActivity,
                            createNewSignatureOverlayTriple: Triple<View, Int, Int>,
                            saveOverlayTriple: Triple<View, Int, Int>,
                            shareOverlayTriple: Triple<View, Int, Int>,
                            clearOverlayTriple: Triple<View, Int, Int>,
                            settingsOverlayTriple: Triple<View, Int, Int>,
                            collectionOverlayTriple: Triple<View, Int, Int>,
                            listener: OnIntroOverlayDismissed) {

        // Each Triple holds the view to highlight, the layout resource inflated as the overlay,
        // and the id of the image in that layout that closes it. This first step sets no title or
        // message, so its layout must supply its own text.
        manualCreateNewSignatureShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(createNewSignatureOverlayTriple.first)
                .customView(createNewSignatureOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        // The listener reads the property when the user clicks, not when the
                        // overlay is built. By then the assignment has finished, so the safe call
                        // reaches the built view.
                        view.findViewById<AppCompatImageView>(createNewSignatureOverlayTriple.third).setOnClickListener {
                            // closeOnTouch is false, so this click is the only way past the step.
                            // Hiding the view lets the queue move on to the next one.
                            manualCreateNewSignatureShowCaseView?.hide()
                        }
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        // Display order comes from the add calls in buildManualShowCaseQueue, not from the order
        // the overlays are built here.
        manualSaveShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(saveOverlayTriple.first)
                .customView(saveOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatImageView>(saveOverlayTriple.third).setOnClickListener {
                            manualSaveShowCaseView?.hide()
                        }
                        // Steps two to six look up the same ids. Each of their layouts must
                        // therefore contain txtAppIntroTitle, txtAppIntroMessage and
                        // introOverlayNext. If one is missing, findViewById returns null and
                        // setting the text or image throws.
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                                .text = context.getString(R.string.app_intro_save_text)
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                                .text = context.getString(R.string.app_intro_save)
                        // Every step before the last shows the next icon. Only the collection step
                        // swaps in ic_intro_done.
                        view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                                .setImageResource(R.drawable.ic_intro_next)
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        manualShareShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(shareOverlayTriple.first)
                .customView(shareOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatImageView>(shareOverlayTriple.third).setOnClickListener {
                            manualShareShowCaseView?.hide()
                        }
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                                .text = context.getString(R.string.app_intro_share_text)
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                                .text = context.getString(R.string.app_intro_share)
                        view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                                .setImageResource(R.drawable.ic_intro_next)
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        manualClearShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(clearOverlayTriple.first)
                .customView(clearOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatImageView>(clearOverlayTriple.third).setOnClickListener {
                            manualClearShowCaseView?.hide()
                        }
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                                .text = context.getString(R.string.app_intro_clear_text)
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                                .text = context.getString(R.string.app_intro_clear)
                        view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                                .setImageResource(R.drawable.ic_intro_next)
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        manualSettingsShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(settingsOverlayTriple.first)
                .customView(settingsOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatImageView>(settingsOverlayTriple.third).setOnClickListener {
                            manualSettingsShowCaseView?.hide()
                        }
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                                .text = context.getString(R.string.app_intro_settings_text)
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                                .text = context.getString(R.string.app_intro_setting)
                        view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                                .setImageResource(R.drawable.ic_intro_next)
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        // This is the last view added to the queue. It is the only step that reports the end of
        // the sequence to the caller.
        manualCollectionShowCaseView = FancyShowCaseView.Builder(context)
                .focusOn(collectionOverlayTriple.first)
                .customView(collectionOverlayTriple.second, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        view.findViewById<AppCompatImageView>(collectionOverlayTriple.third).setOnClickListener {
                            manualCollectionShowCaseView?.hide()
                            // The listener is called only here, after the user taps the close
                            // image on the final step. Ending the sequence any other way does not
                            // notify the caller.
                            listener.onDismiss()
                        }
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroTitle)
                                .text = context.getString(R.string.app_intro_collection_text)
                        view.findViewById<AppCompatTextView>(R.id.txtAppIntroMessage)
                                .text = context.getString(R.string.app_intro_collection)
                        view.findViewById<AppCompatImageView>(R.id.introOverlayNext)
                                .setImageResource(R.drawable.ic_intro_done)
                    }
                })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .roundRectRadius(50)
                // disable hiding on focus for each tutorial overlay; hide by an explicit click by user
                .closeOnTouch(false)
                .disableFocusAnimation()
                .build()

        // Fire away!
        buildManualShowCaseQueue().show()
    }

    /**
     * Private function: construct the queue of app_intro overlays
     */
    private fun buildManualShowCaseQueue(): FancyShowCaseQueue {
        // Use the queue to show the various views one after another
        return FancyShowCaseQueue()
                .add(manualCreateNewSignatureShowCaseView)
                .add(manualSaveShowCaseView)
                .add(manualShareShowCaseView)
                .add(manualClearShowCaseView)
                .add(manualSettingsShowCaseView)
                .add(manualCollectionShowCaseView)
    }


    /**
     * Interface which fires when the app intro overlay sequence has completed
     */
    interface OnIntroOverlayDismissed {
        /**
         * Called from the collection overlay's close click, after that overlay is hidden.
         */
        fun onDismiss()
    }
}
