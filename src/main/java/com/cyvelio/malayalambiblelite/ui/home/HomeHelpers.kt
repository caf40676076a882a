package com.cyvelio.malayalambiblelite.ui.home

import com.cyvelio.malayalambiblelite.database.DailyVerses
import com.cyvelio.malayalambiblelite.network.DailyVerseResponse
import com.google.android.gms.ads.FullScreenContentCallback
import java.util.Date
import retrofit2.Response

/** Keeps the fetched verse as today's local daily verse, so the offline fallback shows the latest one. */
suspend fun applyDailyVerseData(fragment: HomeFragment, response: Response<DailyVerseResponse>) {
    val data = response.body()!!.data!!
    fragment.homeViewModel.saveDailyVerse(DailyVerses(fragment.dayFormat.format(fragment.today).toInt(), data.verse, data.chapter))
}

/** Starts the ad-free period: ads off from the time of the reward. */
suspend fun rewardUser(fragment: HomeFragment, date: Date) {
    fragment.settings.adDate = date.time.toString()
    fragment.settings.adStatus = 0
    fragment.homeViewModel.updateSettings(fragment.settings)
}

/** Ends the ad-free period: ads on again. */
suspend fun refreshAdFromSettings(fragment: HomeFragment) {
    fragment.settings.adDate = ""
    fragment.settings.adStatus = 1
    fragment.homeViewModel.updateSettings(fragment.settings)
}

fun videoAdCallback() = object : FullScreenContentCallback() {}
