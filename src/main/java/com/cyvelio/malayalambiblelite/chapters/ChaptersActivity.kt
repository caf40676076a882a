/*
 * Shows one book as a swipeable pager, with one vertical verse list per chapter, taking the book,
 * starting chapter and chapter count from the launching intent. The pager's adapter is set only
 * after the settings LiveData first gives a non-null row, and at that moment the pager jumps to
 * the requested chapter. Each page holder observes its chapter's verses from the shared
 * PageViewModel and swaps that observation when the page is rebound. Every page change writes the
 * book, chapter, count and name to Preferencemanager and updates the title.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cyvelio.malayalambiblelite.database.Verses
import com.cyvelio.malayalambiblelite.misc.Preferencemanager

/** One page per chapter of a book; extras bookId, chapterNum, chapterCount and bookName, all strings. */
class ChaptersActivity : AppCompatActivity() {
    lateinit var pageViewModel: PageViewModel
    lateinit var pager: ViewPager2
    lateinit var bookId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageViewModel = ViewModelProvider(this)[PageViewModel::class.java]
        // bookId and chapterCount are required: a missing extra throws here, and a non-numeric
        // count throws in toInt.
        bookId = intent.getStringExtra("bookId")!!
        val bookName = intent.getStringExtra("bookName")
        val chapterCount = intent.getStringExtra("chapterCount")!!.toInt()
        pager = ViewPager2(this)
        setContentView(pager)
        title = bookName
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // position is zero-based, so page 0 is shown as chapter 1.
                title = "$bookName ${position + 1}"
                val preferencemanager = Preferencemanager(this@ChaptersActivity)
                preferencemanager.chapterId = bookId
                preferencemanager.chapter = (position + 1).toString()
                preferencemanager.chapterCount = chapterCount.toString()
                preferencemanager.chapterName = bookName
            }
        })
        // The rows parse the settings' colour, so the pages are made once the settings row has loaded.
        pageViewModel.getSettings.observe(this) {
            // The null-adapter check keeps later settings updates from recreating the adapter and
            // snapping back to the start chapter.
            if (it != null && pager.adapter == null) {
                pager.adapter = PagesAdapter(chapterCount)
                // chapterNum is one-based, so "1" selects page 0.
                pager.setCurrentItem(intent.getStringExtra("chapterNum")!!.toInt() - 1, false)
            }
        }
    }

    /**
     * Page i shows chapter i + 1, so the book's chapters must run from 1 to count without gaps.
     */
    inner class PagesAdapter(private val count: Int) : RecyclerView.Adapter<PageHolder>() {
        override fun getItemCount() = count

        /**
         * Each page is a bare RecyclerView sized MATCH_PARENT, since ViewPager2 rejects pages that
         * don't fill it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(RecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
        })

        override fun onBindViewHolder(holder: PageHolder, position: Int) = holder.bind(position + 1)
    }

    inner class PageHolder(list: RecyclerView) : RecyclerView.ViewHolder(list) {
        /**
         * A tapped verse opens the verse sheet with the "chapter" source label.
         */
        private val adapter = VersesListAdapter(pageViewModel, this@ChaptersActivity) {
            VerseBottomSheetDialogFragment.newInstance(it, "chapter").show(supportFragmentManager, "verse")
        }
        private var verses: LiveData<List<Verses>>? = null

        init {
            list.adapter = adapter
        }

        fun bind(chapterNum: Int) {
            // Removing the old observation first stops a recycled page from also receiving the
            // previous chapter's verses.
            verses?.removeObservers(this@ChaptersActivity)
            verses = pageViewModel.getChapter(bookId, chapterNum).also { it.observe(this@ChaptersActivity) { list -> adapter.verses = list } }
        }
    }

    companion object {
        /**
         * chapterNum and chapterCount travel as strings, matching the getStringExtra reads in
         * onCreate.
         */
        fun intent(context: Context, bookId: String, chapterNum: String, chapterCount: String, bookName: String?) =
            Intent(context, ChaptersActivity::class.java).putExtra("bookId", bookId).putExtra("chapterNum", chapterNum)
                .putExtra("chapterCount", chapterCount).putExtra("bookName", bookName)
    }
}
