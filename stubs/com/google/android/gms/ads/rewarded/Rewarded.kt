// Stand-in for Google Mobile Ads rewarded ads: the real SDK is not served by the registries here
// and there is no ad network, so load() fails unless a test sets serveAd.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val amount: Int, val type: String)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(rewardedAd: RewardedAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class RewardedAd {
    // The setter is also declared by name: Kotlin callers cannot use a Kotlin property's setter by name.
    @set:JvmName("fullScreenContentCallback")
    var fullScreenContentCallback: FullScreenContentCallback? = null
    fun setFullScreenContentCallback(c: FullScreenContentCallback?) { fullScreenContentCallback = c }

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        listener.onUserEarnedReward(RewardItem(1, "reward"))

    companion object {
        @JvmStatic var serveAd = false

        @JvmStatic fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            if (serveAd) callback.onAdLoaded(RewardedAd()) else callback.onAdFailedToLoad(LoadAdError(3, "No ad network"))
    }
}
