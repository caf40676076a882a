/*
 * Gives the home screen the app's DAO calls: the settings row and one day's daily verse as
 * LiveData, and suspend calls to save a daily verse and to update the settings. Callers must run
 * the suspend calls from a coroutine.
 */
package com.cyvelio.malayalambiblelite.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.cyvelio.malayalambiblelite.database.AppSettings
import com.cyvelio.malayalambiblelite.database.BibleDatabase
import com.cyvelio.malayalambiblelite.database.DailyVerses

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    private val dao = BibleDatabase.getDatabase(application).bibleDao()
    /**
     * Fetched once per view model, so every observer of the home screen shares this LiveData.
     */
    val getSettings: LiveData<AppSettings> = dao.getSettings()

    fun getDailyVerse(day: Int): LiveData<DailyVerses> = dao.getDailyVerse(day)

    suspend fun saveDailyVerse(dailyVerses: DailyVerses) = dao.saveDailyVerse(dailyVerses)

    suspend fun updateSettings(settings: AppSettings) = dao.updateSettings(settings)
}
