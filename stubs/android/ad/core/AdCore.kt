// Stand-in for the ad network SDK's core (not rebuilt): config, event tracking, logging, ad types.
package ad.core

import analytics.Analytics
import android.util.Log
import common.DebugConfig

object AdConfig {
    fun isAlpha() = false
    fun isShield() = false
    fun isDebug() = DebugConfig.instance().isDebug()
    fun refreshInterval() = 60_000L
}

object AdEventTracker {
    fun track(name: String, params: Map<String, String>) = Analytics.logEvent(name, params)
}

object AdLogger {
    fun log(msg: String) {
        Log.d("Ad", msg)
    }
}

sealed class AdType {
    object Native : AdType()
    object Reward : AdType()
    object Interstitial : AdType()
    object Splash : AdType()
}

object AdTypeFactory {
    fun nativeType(): AdType = AdType.Native
    fun interstitial(): AdType = AdType.Interstitial
    fun reward(): AdType = AdType.Reward
}
