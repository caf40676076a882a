/*
 * End-to-end Robolectric tests of reading, run on the app's own database. They cover opening a
 * book from the main screen, paging chapters and continuing where the reader left off. They also
 * cover the verse sheet's favourite, highlight, copy, image and error-report actions, searching,
 * the style screen, and a list row bound before the settings arrive. Helpers open Genesis, wait
 * until a chapter page's RecyclerView holds a given number of verses, fetch a row's data binding
 * and find the verse sheet by its "verse" tag.
 */
package com.cyvelio.malayalambiblelite

import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.graphics.Color
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.cyvelio.malayalambiblelite.chapters.ChaptersActivity
import com.cyvelio.malayalambiblelite.chapters.PageViewModel
import com.cyvelio.malayalambiblelite.chapters.VersesListAdapter
import com.cyvelio.malayalambiblelite.database.BibleDatabase
import com.cyvelio.malayalambiblelite.style.StyleActivity
import com.cyvelio.malayalambiblelite.chapters.VerseBottomSheetDialogFragment
import com.cyvelio.malayalambiblelite.database.Verses
import com.cyvelio.malayalambiblelite.databinding.VerseListItemBinding
import com.cyvelio.malayalambiblelite.imageEditor.ImageEditorActivity
import com.cyvelio.malayalambiblelite.search.VerseSearchActivity
import com.cyvelio.malayalambiblelite.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReadingTest : AppTestSupport() {
    /**
     * Clicks the first Old Testament book and waits for the intent it starts. That intent must
     * carry chapterCount "2", and ChaptersActivity is opened with it.
     */
    private fun openGenesis(): ChaptersActivity {
        val main = start(MainActivity::class.java)
        click(main.findViewById<RecyclerView>(R.id.oldRecyclerView).findViewHolderForAdapterPosition(0)!!.itemView)
        var intent: Intent? = null
        // The click's work finishes off the main thread, so the started intent is polled for and
        // the first non-null one is kept.
        waitFor("the chapter") { shadowOf(main).nextStartedActivity?.also { intent = it } != null }
        assertEquals("2", intent!!.getStringExtra("chapterCount"))
        return start(ChaptersActivity::class.java, intent)
    }

    /** The rows of the chapter on screen, once it has this many verses. */
    private fun rows(chapters: ChaptersActivity, count: Int): RecyclerView {
        val pager = chapters.pager
        lateinit var list: RecyclerView
        waitFor("$count verses") {
            // The pager's first child is its inner RecyclerView, and the page at currentItem holds
            // that chapter's verse list. Until that page is bound the lambda returns false and
            // polling goes on.
            list = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)?.itemView as RecyclerView? ?: return@waitFor false
            // Both the full verse count and at least one laid-out row are required, so rows can
            // then be fetched by position.
            list.adapter!!.itemCount == count && list.childCount > 0
        }
        return list
    }

    /**
     * Rows use data binding. The !! fails when the row at position is not laid out.
     */
    private fun row(list: RecyclerView, position: Int) = DataBindingUtil.getBinding<VerseListItemBinding>(list.findViewHolderForAdapterPosition(position)!!.itemView)!!

    /**
     * The sheet is looked up under the tag "verse" on whichever activity showed it.
     */
    private fun sheet(host: androidx.fragment.app.FragmentActivity) = host.supportFragmentManager.findFragmentByTag("verse") as VerseBottomSheetDialogFragment

    /**
     * Genesis opens at chapter 1, paging changes the title, and a new main screen continues at the
     * last chapter shown.
     */
    @Test
    fun aBookOpensAtChapterOneAndContinueReturnsToTheLastChapterRead() {
        val chapters = openGenesis()
        val first = row(rows(chapters, 31), 0)
        assertEquals("ഉല്പത്തി 1", chapters.title)
        // With the default page style the row uses template1.
        assertEquals(View.VISIBLE, first.template1.visibility)
        assertEquals("ആദിയിൽ ദൈവം ആകാശവും ഭൂമിയും സൃഷ്ടിച്ചു.", first.verseTxt.text.toString())
        // The second page is chapter 2, with 25 verses.
        chapters.pager.currentItem = 1
        rows(chapters, 25)
        assertEquals("ഉല്പത്തി 2", chapters.title)

        val main = start(MainActivity::class.java)
        // Continue reopens the last chapter read: book 1, chapter 2, of 2 chapters.
        click(main.findViewById(R.id.continueBtn))
        val intent = next(main)
        assertEquals(listOf("1", "2", "2"), listOf("bookId", "chapterNum", "chapterCount").map { intent.getStringExtra(it) })
    }

    /**
     * Toggles the favourite on and off, then highlights verse 1:1, checking the database, the row
     * and the sheet's icons.
     */
    @Test
    fun theVerseSheetMarksFavoritesAndHighlightsInTheDataAndTheRow() {
        val chapters = openGenesis()
        val list = rows(chapters, 31)
        click(list.findViewHolderForAdapterPosition(0)!!.itemView)
        val sheet = sheet(chapters)
        assertEquals("ഉല്പത്തി 1 : 1", sheet.binding.titleTxt.text.toString())
        // Opened from a chapter, the sheet keeps linearLayout5 invisible; the search test expects
        // it visible.
        assertEquals(View.INVISIBLE, sheet.binding.linearLayout5.visibility)
        // The heart is the third child of the first group inside template1, and its visibility
        // follows the favourite flag.
        val heart = { (row(list, 0).template1.getChildAt(0) as ViewGroup).getChildAt(2).visibility }
        // The sheet's icons are Glide's bitmaps of the drawables: compare their middle pixels.
        val middle = { bitmap: Bitmap -> bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) }
        // Compares the middle pixel of the icon's current bitmap with the resource's. An icon
        // whose drawable is not a bitmap never matches.
        val shows = { icon: ImageView, drawable: Int ->
            (icon.drawable as? BitmapDrawable)?.bitmap?.let(middle) == middle((app.getDrawable(drawable) as BitmapDrawable).bitmap)
        }
        waitFor("the plain icons") { shows(sheet.binding.favoriteBtn, R.drawable.ic_heart) && shows(sheet.binding.highlightBtn, R.drawable.ic_highlight) }
        // The first click sets favourite to 1 and the second back to 0. Each time it waits for the
        // database first, then the row's heart, then the sheet's icon.
        for (favorite in listOf(1, 0)) {
            click(sheet.binding.favoriteBtn)
            dao.getChapter("1", 1).await { it[0].favorite == favorite }
            waitFor("the row's heart") { heart() == if (favorite == 1) View.VISIBLE else View.GONE }
            waitFor("the sheet's heart") { shows(sheet.binding.favoriteBtn, if (favorite == 1) R.drawable.ic_heart_red else R.drawable.ic_heart) }
        }
        // One click sets highlight to 1, swaps the sheet's icon and colours the row's background
        // with R.color.highlight.
        click(sheet.binding.highlightBtn)
        dao.getChapter("1", 1).await { it[0].highlight == 1 }
        waitFor("the sheet's mark") { shows(sheet.binding.highlightBtn, R.drawable.ic_highlighted) }
        waitFor("the row's mark") { (list.getChildAt(0).background as ColorDrawable).color == chapters.getColor(R.color.highlight) }
    }

    /**
     * Opens a new search screen, types the query and presses search.
     */
    private fun search(query: String): VerseSearchActivity = start(VerseSearchActivity::class.java).also {
        it.findViewById<EditText>(R.id.search_txt).setText(query)
        click(it.findViewById(R.id.search_btn))
    }

    /**
     * Covers the empty query, a query with no matches, and a match whose sheet opens its chapter.
     */
    @Test
    fun searchListsMatchingVersesAndOpensTheirChapter() {
        // A query of only spaces trims to empty and only shows a toast.
        search(" ")
        assertEquals(app.getString(R.string.empty_search), ShadowToast.getTextOfLatestToast())
        // This word matches no verse, so the adapter ends with zero items rather than staying
        // unset.
        val none = search("യെരൂശലേം").findViewById<ListView>(R.id.result_list)
        waitFor("no results") { none.adapter?.count == 0 }

        val found = search("ആദിയിൽ")
        val list = found.findViewById<ListView>(R.id.result_list)
        // This word matches exactly one verse, and its line ends with the reference "ഉല്പത്തി 1 :
        // 1".
        waitFor("results") { list.adapter?.count == 1 }
        assertTrue(list.adapter.getItem(0).toString().endsWith("\nഉല്പത്തി 1 : 1"))
        // performItemClick runs the list's click listener, and idle lets the sheet be shown.
        shadowOf(list).performItemClick(0)
        idle()
        val sheet = sheet(found)
        // Opened from search, the sheet shows linearLayout5, which holds the open-chapter button
        // used next.
        assertEquals(View.VISIBLE, sheet.binding.linearLayout5.visibility)
        click(sheet.binding.openChapterBtn)
        var intent: Intent? = null
        waitFor("the chapter") { shadowOf(found).nextStartedActivity?.also { intent = it } != null }
        // Opening the chapter starts book 1 at chapter 1, of 2 chapters.
        assertEquals(listOf("1", "1", "2"), listOf("bookId", "chapterNum", "chapterCount").map { intent!!.getStringExtra(it) })
    }

    /**
     * One search screen per test, created on first use and reused as the host for every sheet in
     * that test.
     */
    private val host by lazy { start(VerseSearchActivity::class.java) }

    /**
     * Shows a sheet for verse in that host and returns it once idle has let it be created.
     */
    private fun sheetFor(verse: Verses): VerseBottomSheetDialogFragment {
        VerseBottomSheetDialogFragment.newInstance(verse, "search").show(host.supportFragmentManager, "verse")
        idle()
        return sheet(host)
    }

    /**
     * Copying puts the cleaned verse, its reference and the short share link on the clipboard and
     * opens a chooser. A second sheet then starts the editor with the verse.
     */
    @Test
    fun copyCleansTheVerseAndCreateImageOpensTheEditor() {
        // The first search result for "<br>" is a verse whose text holds markup, so the cleaning
        // is tested.
        val verse = dao.search("<br>").await()[0]
        val sheet = sheetFor(verse)
        click(sheet.binding.copyBtn)
        val copied = (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text.toString()
        // The first copied line is the verse text with every tag removed, then trimmed.
        assertEquals(verse.verse!!.replace(Regex("<[^>]*>"), "").trim(), copied.substringBefore("\n"))
        // The reference follows in parentheses, and the text ends with the shortShareUrl string.
        assertTrue(copied.contains("( സങ്കീർ\u200dത്തനങ്ങൾ 1 : ${verse.verseNum} )") && copied.endsWith(app.getString(R.string.shortShareUrl)))
        assertEquals(Intent.ACTION_CHOOSER, next(host).action)

        val other = sheetFor(verse)
        click(other.binding.createImgBtn)
        val editor = next(host)
        assertEquals(ImageEditorActivity::class.java.name, editor.component!!.className)
        // The editor receives the verse itself as the serializable "verses" extra.
        assertEquals(verse, editor.getSerializableExtra("verses"))
    }

    /**
     * Opens the report form from a verse's sheet, fills all four fields with the same text and
     * submits it.
     */
    private fun report(verse: Verses): VerseBottomSheetDialogFragment = sheetFor(verse).also {
        click(it.binding.reportErrorBtn)
        val form = latestDialog()
        listOf(R.id.report_user_name, R.id.report_user_email, R.id.report_user_place, R.id.report_txt)
            .forEach { id -> form.findViewById<EditText>(id)!!.setText("Anna") }
        click(form.findViewById(R.id.submit_btn)!!)
    }

    @Test
    fun anErrorReportReachesTheServerWithTheVerse() {
        // The third verse of book 63, chapter 1, which is verse 3.
        val verse = dao.getChapter("63", 1).await()[2]
        // With no server running, the submit fails and the comment_failed_str toast appears.
        report(verse)
        waitFor("the failure") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.comment_failed_str) }
        startServer()
        // Once the server is up, the same report succeeds.
        report(verse)
        waitFor("the answer") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.commentSuccessMsg) }
        // The server's messages file gets a tab-separated line with type "error" and the
        // reference, which has two spaces after the book name.
        assertTrue(messages.readText().contains("\terror\t2 യോഹന്നാൻ  1 : 3\n"))
    }

    /**
     * The font group gets its six buttons only after the settings row has arrived.
     */
    private fun styleScreen() = start(StyleActivity::class.java).also { style ->
        waitFor("the stored style") { style.findViewById<RadioGroup>(R.id.font_grp).childCount == 6 }
    }

    private fun choice(style: StyleActivity, group: Int, index: Int) = style.findViewById<RadioGroup>(group).getChildAt(index) as RadioButton

    /**
     * Changes the style, checks the saved row, reopens the screen on a fresh database instance and
     * checks that a Psalms verse row uses the saved style.
     */
    @Test
    fun theChosenStyleIsSavedKeptAfterARestartAndUsedByTheVerses() {
        var style = styleScreen()
        assertTrue(choice(style, R.id.font_grp, 0).isChecked)
        // Picks font3, the third colour, page style 2, size progress 14 and spacing 5, in that
        // order.
        click(choice(style, R.id.font_grp, 2))
        click(choice(style, R.id.color_grp, 2))
        click(choice(style, R.id.page_grp, 1))
        style.findViewById<SeekBar>(R.id.size_bar).progress = 14
        style.findViewById<SeekBar>(R.id.spacing_bar).progress = 5
        // Spacing is set last, and every save writes the whole settings object, so the row with
        // fontSpacing 5 also holds the earlier choices.
        val saved = dao.getSettings().await { it.fontSpacing == 5 }
        // Size progress 14 is stored as "24" because of the bar's offset of 10.
        assertEquals(listOf("font3", "#b71c1c", 2, "24"), listOf(saved.fontStyle, saved.fontColor, saved.pageStyle, saved.fontSize))

        BibleDatabase.INSTANCE = null // a new start opens the database file again
        style = styleScreen()
        assertTrue(choice(style, R.id.font_grp, 2).isChecked && choice(style, R.id.page_grp, 1).isChecked)
        // The reopened screen turns the stored "24" back into progress 14.
        assertEquals(14, style.findViewById<SeekBar>(R.id.size_bar).progress)

        val intent = ChaptersActivity.intent(app, "19", "1", "3", "Psalms")
        // Book 19, chapter 1, with 6 verses. The third row is checked.
        val verse = row(rows(start(ChaptersActivity::class.java, intent), 6), 2)
        // Page style 2 shows template2 alone.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(verse.template1, verse.template2, verse.template3).map { it.visibility })
        val text = verse.verseTxt2
        // Template 2's text starts with the verse number and holds no markup.
        assertTrue(text.text.startsWith("3 ") && !text.text.contains("<"))
        assertEquals(Color.parseColor("#b71c1c"), text.currentTextColor)
        // Size 24 is applied in dp, and spacing 5 becomes a letter spacing of 0.05, that is,
        // divided by 100.
        assertEquals(24 * app.resources.displayMetrics.density, text.textSize)
        assertEquals(0.05f, text.letterSpacing)
        assertEquals(ResourcesCompat.getFont(app, R.font.font3), text.typeface)
    }

    /**
     * An adapter bound at once, before any settings have arrived, must leave template1 GONE.
     */
    @Test
    fun aRowBoundBeforeTheSettingsHaveLoadedStaysHidden() {
        // A main screen serves as the lifecycle owner, and the click callback does nothing.
        val adapter = VersesListAdapter(PageViewModel(app), start(MainActivity::class.java)) {}
        adapter.verses = dao.getChapter("1", 1).await()
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.GONE, holder.binding.template1.visibility)
    }
}
