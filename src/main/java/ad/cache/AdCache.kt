/*
 * Keeps loaded ads in memory by position and serves native, interstitial and reward requests from
 * that cache before asking the loader for a new ad. Each public load call first applies the alpha
 * and shield gates and, in debug, swaps in a fixed ad unit id. It then passes through a
 * per-position mutex into a LoadAdWork job, which runs loadAdInner on the shared main-thread
 * scope. loadAdInner returns the first cached entry that matches, or loads a new ad and appends it
 * to adsByPosition. The destroy methods remove entries from those same lists and call destroy on
 * their data.
 */
package ad.cache

import ad.admob.AdMobAd
import ad.core.AdConfig
import ad.core.AdEventTracker
import ad.core.AdLogger
import ad.core.AdType
import ad.core.AdTypeFactory
import ad.data.InterstitialAdData
import ad.data.NativeAdData
import ad.data.RewardAdData
import ad.data.SplashAdData
import ad.loader.AdLoadConfig
import ad.loader.AdLoader
import ad.loader.AdResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object AdCache {

    /**
     * Each list holds every cached ad for one position key. loadAdInner appends to it, and the
     * destroy methods remove from it.
     */
    val adsByPosition = ConcurrentHashMap<String, CopyOnWriteArrayList<CachedAd>>()
    /**
     * The SupervisorJob keeps one failing load job from cancelling the other loads launched here.
     * Every LoadAdWork receives this scope, so loads are not tied to the caller's lifecycle.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    fun destroyExpiredAds(adPos: String, ownerId: Int) {
        val list = adsByPosition[adPos] ?: return
        // The matches are collected into a separate list before any removal, so destroying entries
        // never disturbs this filter pass.
        val invalid = list.filter { it.isExpired(ownerId) }
        invalid.forEach {
            it.data.destroy()
            list.remove(it)
            AdLogger.log("auto destroy $adPos $ownerId")
        }
    }

    fun destroyExpiredAdsSorted(adPos: String, ownerId: Int) {
        val list = adsByPosition[adPos] ?: return

        val invalid = list.filter { it.isExpired(ownerId) }

        val sorted = invalid.toMutableList()
        // The only difference from destroyExpiredAds is the order: expired entries are destroyed
        // oldest loadTime first.
        sorted.sortBy { it.loadTime }

        sorted.forEach {
            it.data.destroy()
            list.remove(it)
            AdLogger.log("auto destroy $adPos $ownerId")
        }
    }

    /**
     * AdMob entries match when either index or slot equals ownerId. Other entries match on slot
     * only. Entries whose position differs from adPos are never destroyed.
     */
    fun destroyAds(adPos: String, ownerId: Int) {
        val list = adsByPosition[adPos] ?: return

        val matching = list.filter {
            if (it.position != adPos) {
                return@filter false

            }
            if (it.sdkAd is AdMobAd) {
                it.index == ownerId || it.slot == ownerId
            } else {
                it.slot == ownerId
            }

        }

        matching.forEach {
            AdLogger.log("destroy ad $adPos $ownerId")
            it.data.destroy()
            list.remove(it)
        }
    }

    /**
     * The value is in milliseconds. Native, reward and interstitial ads get 5 minutes (300_000),
     * splash ads get 1 hour (3_600_000), and any other type gets -1.
     */
    private fun getCacheTimeout(adType: AdType): Long {
        return when (adType) {
            is AdType.Native,
            is AdType.Reward,
            is AdType.Interstitial
                -> 300_000L

            is AdType.Splash -> 3_600_000L
            else -> -1
        }
    }

    /**
     * Only native ads get a refresh interval, which is read from AdConfig on every call. All other
     * types get -1.
     */
    private fun getRefreshInterval(adType: AdType): Long {
        return when (adType) {
            is AdType.Native -> AdConfig.refreshInterval()
            else -> -1
        }
    }

    /**
     * Holds one Mutex per position, created on first use, so loads for the same position run one
     * at a time. A second request waits, then reaches loadAdInner's cache lookup, where it can
     * find the ad the first request stored.
     */
    private val loadLocks: MutableMap<String, Mutex> = mutableMapOf()
    suspend fun loadNative(request: AdRequest): NativeLoadResult {
        // The alpha and shield gates return before any lock is taken or any load is made, with
        // code -4 or -5.
        if (AdConfig.isAlpha()) {
            return NativeLoadResult.Failure(-4, "alpha no ad")
        }
        if (AdConfig.isShield()) {
            return NativeLoadResult.Failure(-5, "ad is shield")
        }

        val req = if (AdConfig.isDebug()) {
            request.toBuilder().adUnitId("ca-app-pub-3940256099942544/2247696110").build()
        } else {
            request
        }

        // The cast assumes a native load yields NativeAdData. If it does not, the cast throws a
        // ClassCastException here.
        return when (val result = loadAdWithLock(req, AdTypeFactory.nativeType())) {
            is AdResult.Success -> NativeLoadResult.Success(result.data as NativeAdData)
            is AdResult.Failure -> NativeLoadResult.Failure(result.code, result.message)
        }


    }

    suspend fun loadInterstitialAd(request: AdRequest): InterstitialLoadResult {
        if (AdConfig.isAlpha()) {
            return InterstitialLoadResult.Failure(-4, "alpha no ad")
        }
        if (AdConfig.isShield()) {
            return InterstitialLoadResult.Failure(-5, "ad is shield")
        }

        val req = if (AdConfig.isDebug()) {
            request.toBuilder().adUnitId("ca-app-pub-3940256099942544/1033173712").build()
        } else {
            request
        }

        return when (val result = loadAdWithLock(req, AdTypeFactory.interstitial())) {
            is AdResult.Success -> InterstitialLoadResult.Success(result.data as InterstitialAdData)
            is AdResult.Failure -> InterstitialLoadResult.Failure(result.code, result.message)
        }
    }

    suspend fun loadRewardAd(request: AdRequest): RewardLoadResult {
        if (AdConfig.isAlpha()) {
            return RewardLoadResult.Failure(-4, "alpha no ad")
        }
        if (AdConfig.isShield()) {
            return RewardLoadResult.Failure(-5, "ad is shield")
        }

        val req = if (AdConfig.isDebug()) {
            request.toBuilder().adUnitId("ca-app-pub-3940256099942544/5224354917").build()
        } else {
            request
        }

        return when (val result = loadAdWithLock(req, AdTypeFactory.reward())) {
            is AdResult.Success -> RewardLoadResult.Success(result.data as RewardAdData)
            is AdResult.Failure -> RewardLoadResult.Failure(result.code, result.message)
        }
    }

    /**
     * The caller suspends while holding the position's mutex until LoadAdWork resumes it with a
     * result. If the caller is cancelled, withLock releases the mutex even though the launched
     * work may keep running.
     */
    private suspend fun loadAdWithLock(
        request: AdRequest,
        adType: AdType
    ): AdResult {
        val mutex = loadLocks.getOrPut(request.position) { Mutex() }
        return mutex.withLock {
            suspendCancellableCoroutine {
                val work = LoadAdWork(it, scope)
                work.launchWork(request, adType)
            }
        }

    }

    internal suspend fun loadAdInner(request: AdRequest, adType: AdType): AdResult {

        AdLogger.log("try load ${request.position} ${request.index}")
        val total = adsByPosition[request.position]

        // A cached entry is reused only when matches(position, index) is true for the same
        // position and index. No new load happens in that case.
        val validAd = total?.firstOrNull { it.matches(request.position, request.index) }

        validAd?.let {
            AdLogger.log("find valid ad ${request.position}")
            // adType picks the data class the cached entry is cast to. For example, a Splash
            // request returns SplashAdData. An unrecognised type throws instead of reloading.
            return if (adType is AdType.Native) {
                AdResult.Success(validAd.data as NativeAdData)
            } else if (adType is AdType.Reward) {
                AdResult.Success(validAd.data as RewardAdData)
            } else if (adType is AdType.Interstitial) {
                AdResult.Success(validAd.data as InterstitialAdData)
            } else if (adType is AdType.Splash) {
                AdResult.Success(validAd.data as SplashAdData)
            } else {
                throw IllegalArgumentException("unkown ad type $adType")
            }
        }


        //  无缓存，直接请求
        val result: AdResult =
            AdLoader.load(
                AdLoadConfig.Builder()
                    .setAdUnitId(request.adUnitId)
                    .setScene(request.scene)
                    .setContext(request.context)
                    .setAdType(adType)
                    .setListener(request.listener)
                    .build()
            )

        if (result is AdResult.Success) {
            AdLogger.log("load ${request.position} success")
            // 成功 → 缓存
            val adCacheList = total ?: CopyOnWriteArrayList()
            adCacheList.add(
                CachedAd(
                    request.position,
                    adType,
                    request.index,
                    result.data,
                    getCacheTimeout(adType),
                    getRefreshInterval(adType)
                )
            )
            adsByPosition[request.position] = adCacheList
        } else if (result is AdResult.Failure) {
            // The event name embeds the position, so a failure at position "home" is tracked as
            // "ad_fail_home" along with the error code and message.
            AdEventTracker.track("ad_fail_" + request.position, mapOf<String, String>(

                Pair("ad_err_code", result.code.toString()),
                Pair("ad_err_msg", result.message)
            ))
            AdLogger.log("load ${request.position} fail ${result.code} ${result.message}")
        }
        return result
    }

}
