/*
 * Opens the app's single Room database, which is copied from the bundled bible.db asset when no
 * database file exists yet.
 */
package com.cyvelio.malayalambiblelite.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The Bible, the settings row and the daily verses, copied on first use from assets/bible.db. */
@Database(entities = [Verses::class, AppSettings::class, DailyVerses::class], version = 1, exportSchema = false)
abstract class BibleDatabase : RoomDatabase() {
    abstract fun bibleDao(): BibleDao

    companion object {
        @Volatile
        var INSTANCE: BibleDatabase? = null

        /**
         * The volatile read skips the lock once the database is built; the second check inside the
         * lock keeps two threads from building two instances.
         */
        fun getDatabase(context: Context): BibleDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, BibleDatabase::class.java, "bible.db")
                .createFromAsset("bible.db").build().also { INSTANCE = it }
        }
    }
}
