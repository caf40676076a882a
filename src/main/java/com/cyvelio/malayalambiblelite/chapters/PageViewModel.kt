/*
 * Gives the chapter screens and the verse sheet one route to the Bible DAO, plus two conversions
 * used for reading style. Queries return Room LiveData that updates when the tables change. The
 * two updates are suspend calls and must run inside a coroutine.
 */
package com.cyvelio.malayalambiblelite.chapters

import android.app.Application
import android.util.TypedValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.database.BibleDatabase
import com.cyvelio.malayalambiblelite.database.Verses

class PageViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = BibleDatabase.getDatabase(application).bibleDao()
    /**
     * Created once per view model, so every observer of this model shares one settings query.
     */
    val getSettings: LiveData<AppSettings> = dao.getSettings()

    fun getChapterCount(bookId: String): LiveData<Int> = dao.getChapterCount(bookId)

    fun getChapter(bookId: String, chapterNum: Int): LiveData<List<Verses>> = dao.getChapter(bookId, chapterNum)

    fun search(query: String): LiveData<List<Verses>> = dao.search(query)

    suspend fun updateVerse(verses: Verses) = dao.updateVerse(verses)

    suspend fun updateSettings(settings: AppSettings) = dao.updateSettings(settings)

    /** Pixels for a text size given in dp, e.g. "18" at density 2 gives 36. */
    fun getDp(fontSize: String): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat(), getApplication<Application>().resources.displayMetrics
    ).toInt()

    /** Letter spacing in ems: the stored spacing counts hundredths of an em. */
    fun intToFloat(fontSpacing: Int): Float = fontSpacing / 100f
}
