/*
 * Loads and shows a native ad into a given layout only while the observed page is resumed and has
 * data. Lifecycle callbacks switch pageResumed and clear the layout on destroy, while the page
 * reports whether it has data through setPageHaveData. Either path can make both conditions true,
 * and each calls checkLoadAd. That method launches the load in the supplied scope and shows the ad
 * only if the coroutine is still active.
 */
package com.zennorex.app.torrentsearch.other

import ad.cache.AdCache
import ad.cache.AdRequest
import ad.cache.NativeLoadResult
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AdNativeHelper(
    private val adScene: String,
    private val adID: String,
    private val activityHash: Int,
    private val adLayout: ViewGroup,
    private val viewModelScope: CoroutineScope
) : LifecycleObserver {
    /**
     * Both flags start false, so no load happens until a resume and a report of data have both
     * arrived, in either order.
     */
    private var pageHaveData = false
    private var pageResumed = false

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onPageDestroy() {
        // Destroy ad.
        adLayout.removeAllViews()
        AdCache.destroyAds(adScene, activityHash)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPageResume() {
        pageResumed = true
        checkLoadAd()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onPageStop() {
        pageResumed = false
    }

    private fun checkLoadAd() {
        if (!pageResumed) {
            Log.d(TAG, "checkLoadAd drop pageResume false")
            return
        }
        if (!pageHaveData) {
            Log.d(TAG, "checkLoadAd drop pageHaveData false")
            return
        }
        // Each call that passes both checks starts a new load, and nothing here cancels an earlier
        // one.
        viewModelScope.launch {
            val adRequest = AdRequest.Builder()
                .adUnitId(adID)
                .placement(adScene)
                .ownerId(activityHash)
                .build()
            val adResult = AdCache.loadNative(adRequest)
            // isActive keeps the ad from being shown into the layout when the scope was cancelled
            // while loadNative was suspended.
            if (isActive && adResult is NativeLoadResult.Success) {
                adResult.ad.show(adLayout, "medium", activityHash)
            }
        }
    }

    /**
     * Acts only when the state changes: false to true may start a load, true to false clears the
     * layout, and repeating the same value does nothing.
     */
    fun setPageHaveData(hasData: Boolean) {
        if (!pageHaveData && hasData) {
            pageHaveData = hasData
            checkLoadAd()
        } else if (pageHaveData && !hasData) {
            pageHaveData = hasData
            adLayout.removeAllViews()
        }
    }

    companion object {
        private const val TAG = "AdManager"
    }
}
