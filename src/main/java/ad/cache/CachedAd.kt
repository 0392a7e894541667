/*
 * Keeps a loaded ad with its position, type and two time limits. matches lets a cache pick it for
 * a position only while isExpired does not report it stale for that owner.
 */
package ad.cache

import ad.core.AdType
import ad.data.AdData
import ad.data.NativeAdData

class CachedAd(
    val position: String,
    val adType: AdType,
    val index: Int,
    val data: AdData,
    val cacheTimeout: Long,
    val refreshInterval: Long
) {
    val loadTime = System.currentTimeMillis()
    val sdkAd get() = data.sdkAd

    /** The owner the ad was last shown for, -1 before it is shown. */
    val slot get() = (data as? NativeAdData)?.owner ?: -1

    /**
     * Stale once cacheTimeout has passed since loading. A native ad is also stale when it was last
     * shown for this same owner more than refreshInterval ago. For example, a cacheTimeout of
     * 3600000 makes it stale one hour after loading.
     */
    fun isExpired(owner: Int): Boolean {
        val now = System.currentTimeMillis()
        val shown = data as? NativeAdData
        return now - loadTime > cacheTimeout ||
            shown != null && shown.owner == owner && now - shown.shownTime > refreshInterval
    }

    fun matches(position: String, owner: Int) = this.position == position && !isExpired(owner)
}
