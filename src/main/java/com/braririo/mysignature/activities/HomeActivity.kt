/*
 * Hosts the app's three main screens as fragments in one container and switches between them from
 * a bottom navigation bar. It also runs a first-run intro overlay. onCreate reuses or creates the
 * three fragments, shows the signature fragment and wires the navigation listener. Each display
 * method then runs one transaction that shows or adds its fragment and hides the other two, so
 * added fragments stay alive and keep their state. Back returns to the create tab before it leaves
 * the activity, and the intro starts from the create tab until its dismissal is saved in
 * preferences.
 */
package com.braririo.mysignature.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.braririo.mysignature.R
import com.braririo.mysignature.fragments.SettingsFragment
import com.braririo.mysignature.fragments.SignatureFragment
import com.braririo.mysignature.fragments.SignatureStoreFragment
import com.braririo.mysignature.utils.AppIntroOverlayHelper
import com.braririo.mysignature.utils.PreferenceHelper

import me.toptas.fancyshowcase.FancyShowCaseView

class HomeActivity : AppCompatActivity() {

    /**
     * Set as the support action bar; each display method gives it the title of the visible tab.
     */
    private lateinit var mToolbar: Toolbar
    /**
     * These three are created or recovered once in onCreate and are then only added, shown or
     * hidden, never replaced, so each keeps its state across tab switches.
     */
    private lateinit var signatureFragment: SignatureFragment
    private lateinit var signatureStoreFragment: SignatureStoreFragment
    private lateinit var settingsFragment: SettingsFragment
    /**
     * The six menu views are assigned only inside the posted block of onPrepareOptionsMenu, and
     * displayAppIntro reads them, so it must run after that block has filled them, as it does when
     * called from there.
     */
    private lateinit var menuCreateNewSignatureView: View
    private lateinit var menuSaveView: View
    private lateinit var menuShareView: View
    private lateinit var menuClearView: View
    private lateinit var menuSettingView: View
    private lateinit var menuCollectionView: View


    /**
     * Returning true lets the bar mark the tapped item as selected; any other id returns false and
     * the selection stays as it was.
     */
    private val mOnNavigationItemSelectedListener = object: BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_create_new_signature -> {
                    displaySignatureFragment()
                    return true
                }
                R.id.navigation_collection -> {
                    displayCollectionFragment()
                    return true
                }
                R.id.navigation_settings -> {
                    displaySettingsFragment()
                    return true
                }
            }
            return false

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mToolbar)

        // After a recreation the fragment manager has restored the added fragments; reuse them.
        signatureFragment = fragmentManager.findFragmentByTag(SignatureFragment::class.java.simpleName) as SignatureFragment? ?: SignatureFragment()
        settingsFragment = fragmentManager.findFragmentByTag(SettingsFragment::class.java.simpleName) as SettingsFragment? ?: SettingsFragment()
        signatureStoreFragment = fragmentManager.findFragmentByTag(SignatureStoreFragment::class.java.simpleName) as SignatureStoreFragment? ?: SignatureStoreFragment()

        // On a fresh start this adds the signature fragment; after recreation the restored
        // fragments are already added, so it only shows that one and hides the others.
        displaySignatureFragment()

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * One transaction changes the shown and hidden fragments together. Add is used only the first
     * time because adding an already added fragment throws, and the tag matches the lookup in
     * onCreate so the fragment is found after recreation.
     */
    private fun displaySignatureFragment(){
        mToolbar.title = getString(R.string.create_signature)
        val ft = fragmentManager.beginTransaction()
        if (signatureFragment.isAdded) {
            ft.show(signatureFragment)

        } else {
            ft.add(R.id.fragmentContainer, signatureFragment, SignatureFragment::class.java.simpleName)
        }

        if (settingsFragment.isAdded) {
            ft.hide(settingsFragment)
        }

        if (signatureStoreFragment.isAdded) {
            ft.hide(signatureStoreFragment)
        }

        ft.commit()
    }

    /**
     * Same pattern with settings as the visible fragment; hide is skipped for a fragment never
     * added, since there is nothing to hide yet.
     */
    private fun displaySettingsFragment() {
        mToolbar.title = getString(R.string.settings)
        val ft = fragmentManager.beginTransaction()
        if (settingsFragment.isAdded) {
            ft.show(settingsFragment)

        } else {
            ft.add(R.id.fragmentContainer, settingsFragment, SettingsFragment::class.java.simpleName)
        }

        if (signatureFragment.isAdded) {
            ft.hide(signatureFragment)
        }

        if (signatureStoreFragment.isAdded) {
            ft.hide(signatureStoreFragment)
        }

        ft.commit()
    }

    /**
     * Same pattern again, showing the signature store under the collection tab.
     */
    private fun displayCollectionFragment() {
        mToolbar.title = getString(R.string.signature_store)
        val ft = fragmentManager.beginTransaction()

        if (signatureStoreFragment.isAdded) {
            ft.show(signatureStoreFragment)
        } else {
            ft.add(R.id.fragmentContainer, signatureStoreFragment, SignatureStoreFragment::class.java.simpleName)
        }

        if (settingsFragment.isAdded) {
            ft.hide(settingsFragment)
        }

        if (signatureFragment.isAdded) {
            ft.hide(signatureFragment)
        }

        ft.commit()
    }


    override fun onBackPressed() {
        // A visible showcase overlay takes the back press first, so back closes the current intro
        // step instead of leaving or switching tabs.
        if (FancyShowCaseView.isVisible(this)) {
            FancyShowCaseView.hideCurrent(this)
        } else {
            // From the settings or collection tab, back goes to the create tab; only on the create
            // tab does the default handling run and leave the activity.
            val currentNavigation = findViewById<BottomNavigationView>(R.id.navigation).selectedItemId

            if (currentNavigation == R.id.navigation_create_new_signature) {
                super.onBackPressed()
            } else {
                // Clicking the item's view makes the bar select it and call the listener, so the
                // title and fragments change just as with a user tap.
                findViewById<BottomNavigationView>(R.id.navigation).findViewById<View>(R.id.navigation_create_new_signature).performClick()
            }
        }
    }

    /**
     * The intro is checked only while the create tab is selected; the lookup is posted so it runs
     * after this call returns, when the views it needs can be found.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val currentNavigation = findViewById<BottomNavigationView>(R.id.navigation).selectedItemId

        if (currentNavigation == R.id.navigation_create_new_signature) {

            // Look up the navigation and menu views once the pending UI work has run
            Handler().post {
                menuCreateNewSignatureView = findViewById(R.id.navigation_create_new_signature)
                menuSettingView = findViewById(R.id.navigation_settings)
                menuCollectionView = findViewById(R.id.navigation_collection)
                menuSaveView = findViewById(R.id.menuSave)
                menuShareView = findViewById(R.id.menuShare)
                menuClearView = findViewById(R.id.menuClear)


                // The flag reads as false when never written.
                val manualSignatureAppIntroDone = PreferenceHelper.getSPBoolean(this, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, false)

                // Display intro until the manual signature intro is done
                if (!manualSignatureAppIntroDone) {
                    // The activity is passed as the context that the dismiss callback later uses
                    // to write the flag.
                    displayAppIntro(this)
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    //APP INTRO
    private fun displayAppIntro(context: Context) {
        // Each triple pairs a target view with an overlay layout and the R.id.introOverlayNext id;
        // the create tab gets its own general layout, and the other five share
        // intro_signature_options.
        val createNewSignatureOverlayTriple = Triple(menuCreateNewSignatureView, R.layout.intro_manual_signature_general, R.id.introOverlayNext)
        val saveOverlayTriple = Triple(menuSaveView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val shareOverlayTriple = Triple(menuShareView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val clearOverlayTriple = Triple(menuClearView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val settingsOverlayTriple = Triple(menuSettingView, R.layout.intro_signature_options, R.id.introOverlayNext)
        val collectionOverlayTriple = Triple(menuCollectionView, R.layout.intro_signature_options, R.id.introOverlayNext)

        // The six triples go in a fixed order followed by the callback; once onDismiss runs, the
        // stored true makes later menu preparations skip the intro.
        AppIntroOverlayHelper().manualShowCaseQueue(this,
                createNewSignatureOverlayTriple, saveOverlayTriple, shareOverlayTriple, clearOverlayTriple, settingsOverlayTriple, collectionOverlayTriple,
                object : AppIntroOverlayHelper.OnIntroOverlayDismissed {
                    override fun onDismiss() {
                        //persist to preferences that it was shown
                        PreferenceHelper.setSPBoolean(context, PreferenceHelper.SP_INTRO_MANUAL_SIGNATURE, true)
                    }
                })

    }

}
