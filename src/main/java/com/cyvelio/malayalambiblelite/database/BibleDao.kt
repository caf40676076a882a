/*
 * Declares the Room queries for the settings row, the daily fallback verses and the verses table.
 * Reads return LiveData that Room reruns when their tables change, and writes are suspend
 * functions.
 */
package com.cyvelio.malayalambiblelite.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface BibleDao {
    @Query("SELECT * FROM AppSettings LIMIT 1")
    fun getSettings(): LiveData<AppSettings>

    @Update
    suspend fun updateSettings(settings: AppSettings)

    @Query("SELECT * FROM DailyVerses WHERE day = :day")
    fun getDailyVerse(day: Int): LiveData<DailyVerses>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveDailyVerse(dailyVerses: DailyVerses)

    /**
     * Counts distinct chapter numbers, so a book with chapters 1 to 50 gives 50.
     */
    @Query("SELECT COUNT(DISTINCT chapterNum) FROM Verses WHERE id = :bookId")
    fun getChapterCount(bookId: String): LiveData<Int>

    @Query("SELECT * FROM Verses WHERE id = :bookId AND chapterNum = :chapterNum ORDER BY uid")
    fun getChapter(bookId: String, chapterNum: Int): LiveData<List<Verses>>

    /**
     * The query matches anywhere in the verse text, and % or _ typed in it act as wildcards.
     */
    @Query("SELECT * FROM Verses WHERE verse LIKE '%' || :query || '%' ORDER BY uid")
    fun search(query: String): LiveData<List<Verses>>

    @Update
    suspend fun updateVerse(verses: Verses)
}
