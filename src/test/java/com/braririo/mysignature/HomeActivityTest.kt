/*
 * Drives HomeActivity under Robolectric through its bottom navigation. Each test starts with the
 * intro already done, taps tabs, then checks which fragment in the container is shown, the toolbar
 * title and the selected tab. Back on any other tab must return to the signature tab, and back on
 * the signature tab finishes the activity. One test recreates the activity to check that restored
 * fragments are not shown twice. Another checks that every screen's banner received an ad request.
 */
package com.braririo.mysignature

import android.app.Fragment
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.Toolbar
import android.view.View
import com.braririo.mysignature.activities.HomeActivity
import com.braririo.mysignature.activities.PrivacyPolicyActivity
import com.braririo.mysignature.fragments.SettingsFragment
import com.braririo.mysignature.fragments.SignatureFragment
import com.braririo.mysignature.fragments.SignatureStoreFragment
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Fragments stay added but hidden when another tab shows, so only unhidden fragments in the
     * container count. A one-element list proves that no second fragment is visible.
     */
    private fun HomeActivity.shownFragments() = fragmentManager.fragments.filter { it.id == R.id.fragmentContainer && !it.isHidden }.map { it.javaClass }

    /**
     * Reads the toolbar title as plain text so it can be compared with the string resources.
     */
    private fun HomeActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    @Test
    fun startsOnTheSignatureTab() {
        val activity = startHome()

        assertEquals(listOf(SignatureFragment::class.java), activity.shownFragments())
        assertEquals(R.id.navigation_create_new_signature, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals(activity.getString(R.string.create_signature), activity.title())
    }

    @Test
    fun tabsShowOneFragmentAndBackReturnsToTheSignatureTab() {
        val activity = startHome()

        // Each triple is a tab id, the fragment class that tab should show and its title string;
        // the same back check runs after each tab.
        for ((tab, fragment, title) in listOf(
            Triple(R.id.navigation_collection, SignatureStoreFragment::class.java, R.string.signature_store),
            Triple(R.id.navigation_settings, SettingsFragment::class.java, R.string.settings)
        )) {
            tap(activity.findViewById(tab))
            assertEquals(listOf<Class<out Fragment>>(fragment), activity.shownFragments())
            assertEquals(activity.getString(title), activity.title())

            activity.onBackPressed()
            // Idling lets the fragment transactions posted by the back press run before the
            // checks.
            idle()
            assertEquals(listOf(SignatureFragment::class.java), activity.shownFragments())
            assertEquals(activity.getString(R.string.create_signature), activity.title())
            // On another tab, back only switches tabs and never leaves the activity.
            assertFalse(activity.isFinishing)
        }

        // On the signature tab there is no tab left to go back to, so this back press finishes the
        // activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun recreatingTheActivityKeepsOneFragmentPerTab() {
        val controller = homeController()
        tap(controller.get().findViewById(R.id.navigation_collection))

        // Recreate runs the full destroy and create path, as a rotation does, and the fragment
        // manager restores the fragments it held.
        val activity = controller.recreate().get()
        idle()
        // After recreation the screen starts on the signature tab, even though the collection tab
        // was showing before.
        assertEquals(listOf(SignatureFragment::class.java), activity.shownFragments())
        assertEquals(R.id.navigation_create_new_signature, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        tap(activity.findViewById(R.id.navigation_collection))
        // A single store fragment proves that the restored copy and a newly added one are not both
        // visible.
        assertEquals(listOf(SignatureStoreFragment::class.java), activity.shownFragments())
    }

    @Test
    fun eachScreenRequestsABannerAd() {
        val activity = startHome()
        val signatureAd = activity.findViewById<AdView>(R.id.adView)
        assertNotNull(signatureAd.request)

        tap(activity.findViewById(R.id.navigation_collection))
        // Moves the looper clock forward so that delayed work on the collection screen has run
        // before its AdView is looked up.
        idleFor(1000)
        // The collection screen's banner has the same id, adView, as the signature screen's, so it
        // is found inside the store fragment's own view.
        val collectionAd = activity.fragmentManager.fragments.first { it is SignatureStoreFragment }.view.findViewById<AdView>(R.id.adView)
        assertNotNull(collectionAd.request)

        tap(activity.findViewById(R.id.navigation_settings))
        idleFor(200)
        assertNotNull(activity.findViewById<AdView>(R.id.settingsAdView).request)

        // The privacy policy is a separate activity, so it is built on its own to check its banner
        // too.
        val privacyPolicy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java).setup().get()
        assertNotNull(privacyPolicy.findViewById<AdView>(R.id.adView).request)
    }
}
