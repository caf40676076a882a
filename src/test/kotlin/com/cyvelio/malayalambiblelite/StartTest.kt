package com.cyvelio.malayalambiblelite

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvelio.malayalambiblelite.chapters.ChaptersActivity
import com.cyvelio.malayalambiblelite.misc.Preferencemanager
import com.cyvelio.malayalambiblelite.search.VerseSearchActivity
import com.cyvelio.malayalambiblelite.ui.MainActivity
import com.cyvelio.malayalambiblelite.ui.home.HomeFragment
import com.google.firebase.messaging.FirebaseMessaging
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestSupport() {
    private fun splashThenMain(url: String?): Intent {
        val splash = start(SplashScreenActivity::class.java, Intent().putExtra("url", url))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        assertTrue(splash.isFinishing)
        return next(splash).also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun splashSubscribesThenMainShowsHomeAndOpensTheNotificationLink() {
        val intent = splashThenMain("https://example.org/news")
        assertTrue("MalayalamBible12" in FirebaseMessaging.getInstance().topics)
        val main = start(MainActivity::class.java, intent)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.nav_host) is HomeFragment)
        val view = next(main)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/news", view.dataString)
    }

    @Test
    fun aLinkThatIsNotHttpIsNotForwarded() {
        assertFalse(splashThenMain("market://details").hasExtra("url"))
    }

    @Test
    fun dailyVerseComesFromTheServerAndIsKeptForOfflineUse() {
        val today = SimpleDateFormat("dd MMM").format(Date())
        startServer("$today\timages/today.png\tServer verse\tServer 1:1")
        val main = start(MainActivity::class.java)
        val banner = main.findViewById<ImageView>(R.id.bannerImage)
        waitFor("the server's image") { banner.drawable is TransitionDrawable }
        assertEquals(View.GONE, main.findViewById<View>(R.id.dailyVerseTxt).visibility)
        val day = SimpleDateFormat("dd").format(Date()).toInt()
        assertEquals("Server verse", dao.getDailyVerse(day).await { it.verse == "Server verse" }.verse)

        serverDown()
        val offline = start(MainActivity::class.java)
        val verse = offline.findViewById<TextView>(R.id.dailyVerseTxt)
        waitFor("the local verse") { verse.visibility == View.VISIBLE }
        assertEquals("Server verse", verse.text.toString())
        assertEquals("Server 1:1", offline.findViewById<TextView>(R.id.dailyVerseChapterTxt).text.toString())
    }

    @Test
    fun aDateTheServerLacksShowsTheLocalVerse() {
        startServer()
        val main = start(MainActivity::class.java)
        val verse = main.findViewById<TextView>(R.id.dailyVerseTxt)
        waitFor("the local verse") { verse.visibility == View.VISIBLE }
        val local = dao.getDailyVerse(SimpleDateFormat("dd").format(Date()).toInt()).await()
        assertEquals(local.verse, verse.text.toString())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.dailyVerseChapterTxt).visibility)
    }

    @Test
    fun homeListsTheBooksAndOpensSearchAndTheLastChapter() {
        val main = start(MainActivity::class.java)
        assertEquals(39, main.findViewById<RecyclerView>(R.id.oldRecyclerView).adapter!!.itemCount)
        assertEquals(27, main.findViewById<RecyclerView>(R.id.newRecyclerView).adapter!!.itemCount)
        click(main.findViewById(R.id.searchBtn))
        assertEquals(VerseSearchActivity::class.java.name, next(main).component!!.className)
        click(main.findViewById(R.id.continueBtn))
        assertEquals("Not Available", ShadowToast.getTextOfLatestToast())

        Preferencemanager(main).apply { chapterId = "19"; chapter = "2"; chapterCount = "3"; chapterName = "Psalms" }
        click(main.findViewById(R.id.continueBtn))
        val intent = next(main)
        assertEquals(ChaptersActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf("19", "2", "3", "Psalms"), listOf("bookId", "chapterNum", "chapterCount", "bookName").map { intent.getStringExtra(it) })
    }
}
