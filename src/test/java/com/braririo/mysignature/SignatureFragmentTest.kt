/*
 * Tests the create tab on HomeActivity. The pad draws in the stored pen colour over the stored
 * gradient, and clear empties it. Save writes the pad's picture as a PNG in the signature folder,
 * sends a media scan broadcast for the file, and shows a snackbar that opens the file. Share saves
 * the same way, then offers the file to other apps through a content URI. Each save runs in the
 * background behind a progress dialog, so tests wait for the dialog to close before checking
 * files. Native graphics mode makes drawn pixels readable.
 */
package com.braririo.mysignature

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.support.design.widget.Snackbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braririo.mysignature.activities.HomeActivity
import com.braririo.mysignature.activities.SingleSignatureViewActivity
import com.braririo.mysignature.utils.Constant
import com.braririo.mysignature.utils.PreferenceHelper
import com.williamww.silkysignature.views.SignaturePad
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignatureFragmentTest {

    /**
     * This is the same folder under external storage that FetchSignaturesTask lists.
     */
    private val signatureDirectory = File(Environment.getExternalStorageDirectory(), Constant.SIGNATURE_DIRECTORY)

    private fun HomeActivity.pad() = findViewById<SignaturePad>(R.id.drawingView)

    /**
     * A folder that does not exist gives an empty list instead of null.
     */
    private fun savedFiles() = signatureDirectory.listFiles()?.toList() ?: emptyList()

    /** Taps a toolbar item after a stroke and waits until the save task has taken its progress dialog down. */
    private fun drawAndTap(menuItem: Int): Pair<HomeActivity, File> {
        val activity = startHome()
        drawStroke(activity.pad())
        tap(activity.findViewById(menuItem))
        // The tap puts up the progress dialog before the save runs, so the latest dialog is that
        // one.
        val progress = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(progress.isShowing)
        idleUntil { !progress.isShowing }
        // single fails unless exactly one file was written.
        return activity to savedFiles().single()
    }

    @Test
    fun drawsInThePenColourOnTheStoredBackground() {
        val context = RuntimeEnvironment.getApplication()
        // Preferences are set before the activity starts, so the fragment reads them when it
        // creates the pad.
        PreferenceHelper.setSPInt(context, PreferenceHelper.SP_PEN_TEXT_COLOR, Color.RED)
        PreferenceHelper.setSPInt(context, PreferenceHelper.SP_BG_COLOR_1, Color.YELLOW)
        PreferenceHelper.setSPInt(context, PreferenceHelper.SP_BG_COLOR_2, Color.GREEN)
        val pad = startHome().pad()

        assertTrue(pad.isEmpty)
        drawStroke(pad)
        assertFalse(pad.isEmpty)
        val stroke = pad.transparentSignatureBitmap
        // The stroke runs across the middle row, so the centre pixel lies on it.
        assertEquals(Color.RED, stroke.getPixel(stroke.width / 2, stroke.height / 2))
        assertArrayEquals(intArrayOf(Color.YELLOW, Color.GREEN), (pad.background as GradientDrawable).colors)
    }

    @Test
    fun clearEmptiesThePad() {
        val activity = startHome()
        drawStroke(activity.pad())

        tap(activity.findViewById(R.id.menuClear))
        assertTrue(activity.pad().isEmpty)
    }

    @Test
    fun saveWritesThePadsPictureAndItsSnackbarViewsIt() {
        val (activity, file) = drawAndTap(R.id.menuSave)

        // A PNG file starts with the byte 0x89 followed by the letters PNG; ISO-8859-1 maps each
        // byte to one char, so the first four bytes compare as text.
        assertEquals("\u0089PNG", String(file.readBytes(), 0, 4, Charsets.ISO_8859_1))
        val picture = BitmapFactory.decodeFile(file.path)
        // The saved picture has the pad's full width and height.
        assertEquals(activity.pad().width, picture.width)
        assertEquals(activity.pad().height, picture.height)
        // Exactly one broadcast was sent: the media scan request for the new file.
        val scan = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.single()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(Uri.fromFile(file), scan.data)

        val snackbar = activity.findViewById<TextView>(android.support.design.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.signature_saved), snackbar.text.toString())
        // The snackbar action opens the saved file in SingleSignatureViewActivity.
        tap(activity.findViewById<View>(android.support.design.R.id.snackbar_action))
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(SingleSignatureViewActivity::class.java.name, view.component!!.className)
        assertEquals(file.absolutePath, view.getStringExtra(Constant.INTENT_SINGLE_SIGNATURE_PATH))

        // Building that activity from the same intent checks that it decodes and shows the file.
        val single = Robolectric.buildActivity(SingleSignatureViewActivity::class.java, view).setup().get()
        val shown = (single.findViewById<ImageView>(R.id.signatureImageView).drawable as BitmapDrawable).bitmap
        assertEquals(picture.width, shown.width)
    }

    @Test
    fun aFailedSaveTakesItsProgressDialogDown() {
        // A plain file in place of the folder makes the save fail.
        signatureDirectory.parentFile!!.mkdirs()
        signatureDirectory.createNewFile()

        val activity = startHome()
        drawStroke(activity.pad())
        tap(activity.findViewById(R.id.menuSave))
        // The progress dialog still closes after the failure.
        idleUntil { !ShadowDialog.getLatestDialog().isShowing }
        // No snackbar appears, so the saved message is never shown.
        assertEquals(null, activity.findViewById<View>(android.support.design.R.id.snackbar_text))
    }

    @Test
    fun shareSavesAndOffersTheFileToOtherApps() {
        val (activity, file) = drawAndTap(R.id.menuShare)

        // Share starts a chooser that wraps an ACTION_SEND intent.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI rather than a file path, and reading it returns the saved
        // file's bytes.
        assertEquals("content", uri.scheme)
        val shared = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(file.readBytes(), shared)
    }
}
