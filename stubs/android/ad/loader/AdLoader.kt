// Stand-in for the ad network SDK's loader (not rebuilt): answers each load with a new ad of the asked type
// for the asked ad unit.
package ad.loader

import ad.core.AdType
import ad.data.AdData
import ad.data.InterstitialAdData
import ad.data.NativeAdData
import ad.data.RewardAdData
import ad.data.SplashAdData
import android.content.Context
import android.os.Handler
import android.os.Looper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

sealed class AdResult {
    class Success(val data: AdData) : AdResult()
    class Failure(val code: Int, val message: String) : AdResult()
}

class AdLoadConfig(val adUnitId: String, val scene: String, val context: Context, val adType: AdType, val listener: Any?) {
    class Builder {
        private var adUnitId = ""
        private var scene = ""
        private var context: Context? = null
        private var adType: AdType = AdType.Native
        private var listener: Any? = null

        fun setAdUnitId(id: String) = apply { adUnitId = id }
        fun setScene(s: String) = apply { scene = s }
        fun setContext(c: Context) = apply { context = c }
        fun setAdType(t: AdType) = apply { adType = t }
        fun setListener(l: Any?) = apply { listener = l }
        fun build() = AdLoadConfig(adUnitId, scene, context!!, adType, listener)
    }
}

object AdLoader {
    /** Set by tests: the next load fails with no fill. */
    var failNext = false

    /** Like the SDK, answers on the main thread. */
    suspend fun load(config: AdLoadConfig): AdResult = suspendCoroutine { c ->
        val result = if (failNext) {
            failNext = false
            AdResult.Failure(3, "no fill")
        } else AdResult.Success(
            when (config.adType) {
                AdType.Native -> NativeAdData()
                AdType.Interstitial -> InterstitialAdData()
                AdType.Reward -> RewardAdData()
                AdType.Splash -> SplashAdData()
            }.also { it.adUnitId = config.adUnitId }
        )
        Handler(Looper.getMainLooper()).post { c.resume(result) }
    }
}
