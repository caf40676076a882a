// Stand-in for Google Mobile Ads: the real SDK is not served by the registries here and there is
// no ad network, so nothing is ever loaded or shown.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    private var configuration: RequestConfiguration? = null
    @JvmStatic fun initialize(context: Context, listener: (Any?) -> Unit) = listener(null)
    @JvmStatic fun setRequestConfiguration(c: RequestConfiguration) { configuration = c }
}

class RequestConfiguration private constructor() {
    class Builder {
        fun setTestDeviceIds(devices: List<String>) = this
        fun build() = RequestConfiguration()
    }
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var adListener: AdListener? = null
    fun loadAd(request: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

abstract class AdListener {
    open fun onAdOpened() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClosed() {}
    open fun onAdLoaded() {}
}

// getMessage() is declared too: Kotlin callers cannot use a Kotlin property's getter by name.
open class AdError(code: Int, @get:JvmName("message") val message: String) {
    fun getMessage() = message
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdSize private constructor(val width: Int) {
    companion object {
        @JvmStatic fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width)
    }
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}
