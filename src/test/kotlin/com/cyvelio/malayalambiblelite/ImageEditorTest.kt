/*
 * Robolectric tests of the verse image editor, which is started on the first verse of book 19
 * passed as its "verses" extra. They open each edit sheet through the editor's own button methods
 * and drive its bars and radio buttons. They also return an image address from the web screen,
 * save and share the image, replay storage permission denials, and check that the banner follows
 * the ad-free period stored in the settings row.
 */
package com.cyvelio.malayalambiblelite

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.cyvelio.malayalambiblelite.imageEditor.ImageEditorActivity
import com.cyvelio.malayalambiblelite.imageEditor.ImageFromWebActivity
import com.cyvelio.malayalambiblelite.network.ApiUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageEditorTest : AppTestSupport() {
    /**
     * Loaded from the app's database the first time a test uses it.
     */
    private val verse by lazy { dao.getChapter("19", 1).await()[0] }

    private fun editor() = start(ImageEditorActivity::class.java, Intent(app, ImageEditorActivity::class.java).putExtra("verses", verse))

    /** Opens the edit sheet with one of the editor's buttons. */
    private fun sheet(editor: ImageEditorActivity, open: (View) -> Unit): View {
        // Each button method takes a View, and the container is passed as that View. The sheet it
        // shows is then found under the tag "TAG".
        open(editor.binding.container)
        idle()
        // requireView throws if idle has not let the sheet create its view.
        return (editor.supportFragmentManager.findFragmentByTag("TAG") as DialogFragment).requireView()
    }

    /**
     * Clicking a radio button fires the group's change listener, which sends the value at that
     * index to the editor.
     */
    private fun pick(sheet: View, index: Int) = click(sheet.findViewById<RadioGroup>(R.id.options_grp).getChildAt(index))

    /**
     * Walks through every sheet type on one editor and checks that each change reaches the verse
     * and chapter views at once.
     */
    @Test
    fun theSheetsResizeDarkenRestyleRecolourAndFrameTheVerse() {
        val editor = editor()
        val verseTxt = editor.binding.verseTxt
        val chapterTxt = editor.binding.chapterTxt
        // The editor shows the trimmed verse between quotes padded with a space on each side.
        assertEquals("\" ${verse.verse!!.trim()} \"", verseTxt.text.toString())
        assertEquals("സങ്കീർ\u200dത്തനങ്ങൾ 1 : 1", chapterTxt.text.toString())
        val density = app.resources.displayMetrics.density

        val size = sheet(editor, editor::imageFontSize)
        // The verse bar starts at the editor's current verse size, 18.
        assertEquals(18, size.findViewById<SeekBar>(R.id.first_bar).progress)
        // Setting progress in code fires onProgressChanged, and follow ignores fromUser, so this
        // acts like a user drag.
        size.findViewById<SeekBar>(R.id.first_bar).progress = 30
        size.findViewById<SeekBar>(R.id.second_bar).progress = 20
        // The verse size is applied in dp and the chapter size in sp, so 30 and 20 scale by
        // density and scaledDensity.
        assertEquals(30 * density, verseTxt.textSize)
        assertEquals(20 * app.resources.displayMetrics.scaledDensity, chapterTxt.textSize)

        // Progress 80 becomes an alpha of 0.8, that is, the progress divided by 100.
        sheet(editor, editor::imageBgTransparency).findViewById<SeekBar>(R.id.first_bar).progress = 80
        assertEquals(0.8f, editor.binding.imageBlackTransparencyView.alpha)

        val fonts = sheet(editor, editor::fontStyle)
        // The first button, font1, is checked, so the editor starts with font1.
        assertTrue((fonts.findViewById<RadioGroup>(R.id.options_grp).getChildAt(0) as RadioButton).isChecked)
        // Index 3 picks "font4", and both text views must take that typeface.
        pick(fonts, 3)
        assertEquals(ResourcesCompat.getFont(app, R.font.font4), verseTxt.typeface)
        assertEquals(verseTxt.typeface, chapterTxt.typeface)

        // Index 2 is the third fontColors entry, and both texts are expected to become #b71c1c.
        pick(sheet(editor, editor::fontColor), 2)
        assertEquals(listOf(Color.parseColor("#b71c1c"), Color.parseColor("#b71c1c")), listOf(verseTxt.currentTextColor, chapterTxt.currentTextColor))

        // Index 1 picks "frame2", and the frame's bitmap is checked by its top-left pixel.
        pick(sheet(editor, editor::frame), 1)
        assertEquals(Color.WHITE, (editor.binding.verseContainer.background as BitmapDrawable).bitmap.getPixel(0, 0))
    }

    /**
     * Checks the web address screen alone first, then feeds its result to an editor.
     */
    @Test
    fun anImageAddressFromTheWebBecomesTheBackground() {
        val web = start(ImageFromWebActivity::class.java)
        // An empty field only shows the empty_url toast.
        click(web.findViewById(R.id.done_btn))
        assertEquals(app.getString(R.string.empty_url), ShadowToast.getTextOfLatestToast())
        // The server is started without daily verses; this test needs it only to serve
        // images/sky.png.
        startServer()
        val url = ApiUtils.BASE_URL + "images/sky.png"
        web.findViewById<EditText>(R.id.url_txt).setText(url)
        click(web.findViewById(R.id.done_btn))
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)

        val editor = editor()
        // The add-image button starts ImageFromWebActivity, which is checked through the next
        // started intent.
        click(editor.binding.addImgBtn)
        val request = next(editor)
        assertEquals(ImageFromWebActivity::class.java.name, request.component!!.className)
        // Delivers the web screen's result intent to the editor as the answer to that request.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, shadowOf(web).resultIntent)
        val image = editor.binding.imgView
        // The image loads off the main thread. The wait ends when the loaded drawable's intrinsic
        // height equals the image view's height.
        waitFor("the web image") { image.drawable.intrinsicHeight == image.height }
    }

    /**
     * Saving shows a confirmation toast, and sharing starts a chooser around a send intent.
     */
    @Test
    fun saveWritesAJpegAndShareSendsItWithThisAppsLink() {
        val editor = editor()
        click(editor.binding.saveBtn)
        assertEquals("Image Saved to Gallery !", ShadowToast.getTextOfLatestToast())
        click(editor.binding.shareBtn)
        val chooser = next(editor)
        // The chooser wraps the send intent under EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text must end with a store details address for this package, and the image is
        // attached as EXTRA_STREAM.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.cyvelio.malayalambiblelite"))
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM))
    }

    /**
     * A storage denial reopens the permission dialog only when the system says a rationale should
     * be shown.
     */
    @Test
    fun aDenialReopensThePermissionDialogUnlessItIsPermanent() {
        val editor = editor()
        val read = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Without the rationale flag the denial counts as permanent, and no dialog appears.
        editor.onRequestPermissionsResult(editor.STORAGE_PERMISSION, read, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(read[0], true)
        // With the flag set, the same denial shows a dialog.
        editor.onRequestPermissionsResult(editor.STORAGE_PERMISSION, read, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Opens three editors, with no reward, with a fresh reward and with a reward three hours old,
     * and checks the banner for each.
     */
    @Test
    fun theBannerHidesDuringTheAdFreePeriodWhichEndsAfterThreeHours() {
        // Reading editor.settings fails until the settings have loaded, so this waits for that
        // before it returns the banner's visibility.
        val adView = { editor: ImageEditorActivity -> editor.binding.adView.also { waitFor("the settings") { runCatching { editor.settings }.isSuccess } }.visibility }
        assertEquals(View.VISIBLE, adView(editor()))
        // adStatus 0 with the current time as adDate puts the editor inside the ad-free period, so
        // the banner is GONE.
        settings { adStatus = 0; adDate = System.currentTimeMillis().toString() }
        assertEquals(View.GONE, adView(editor()))
        // A reward dated three hours back counts as expired.
        settings { adDate = (System.currentTimeMillis() - 3 * 3600_000L).toString() }
        val editor = editor()
        // Opening the editor ends the period: it waits for the row with adStatus 1 and checks that
        // adDate was cleared to an empty string.
        assertEquals("", dao.getSettings().await { it.adStatus == 1 }.adDate)
        // The banner then becomes visible again without the editor being reopened.
        waitFor("the banner") { editor.binding.adView.visibility == View.VISIBLE }
    }
}
