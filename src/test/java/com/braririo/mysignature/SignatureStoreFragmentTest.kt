/*
 * Tests the collection tab. With no files it shows the empty text. With saved signatures it lists
 * them in a grid, newest first, hides the empty text and closes the progress dialog. Tapping an
 * item opens SingleSignatureViewActivity with that file's path. The test writes files directly
 * into the signature folder, named the way the save task names them.
 */
package com.braririo.mysignature

import android.graphics.Bitmap
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braririo.mysignature.activities.SingleSignatureViewActivity
import com.braririo.mysignature.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SignatureStoreFragmentTest {

    /** A file as SignatureSaveShareTask names and writes it. */
    private fun saveSignature(name: String) = File(Environment.getExternalStorageDirectory(), Constant.SIGNATURE_DIRECTORY).let {
        it.mkdirs()
        // Names are dot-prefixed, and the listing sorts files by path in descending order, so a
        // later timestamp in the name comes first.
        File(it, ".mysignature_$name.png").apply {
            // A small blank 40 by 20 PNG is enough for the grid to decode.
            outputStream().use { out -> Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
    }

    @Test
    fun listsTheSavedSignaturesInAGridAndOpensOne() {
        val activity = startHome()
        tap(activity.findViewById(R.id.navigation_collection))
        idleFor(1000)
        val emptyText = activity.findViewById<TextView>(R.id.txtEmptyView)
        assertEquals(View.VISIBLE, emptyText.visibility)

        saveSignature("2026-12-01_10-00-00.1")
        val newest = saveSignature("2026-12-02_10-00-00.1")
        // Leaving the tab and coming back makes it load the list again.
        tap(activity.findViewById(R.id.navigation_settings))
        tap(activity.findViewById(R.id.navigation_collection))
        idleFor(1000)
        val grid = activity.findViewById<RecyclerView>(R.id.collectionRecyclerView)
        // The list loads in the background, so the test waits until both items are laid out.
        idleUntil { grid.childCount == 2 }
        assertEquals(View.GONE, emptyText.visibility)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Child 0 is the newest file, because the grid keeps the fetched order.
        tap(grid.getChildAt(0))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SingleSignatureViewActivity::class.java.name, started.component!!.className)
        assertEquals(newest.absolutePath, started.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH))
    }

    @Test
    fun leavingBeforeTheListLoadsDoesNotCrash() {
        val controller = homeController()
        tap(controller.get().findViewById(R.id.navigation_collection))

        // Destroys the activity while the fetch may still be running. The test passes if the fetch
        // finishes without throwing and the progress dialog closes.
        controller.pause().stop().destroy()
        idleFor(1000)
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
    }
}
