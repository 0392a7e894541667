/*
 * Sets up process-wide state when the application starts: it publishes the application instance
 * through ContextHolder, starts analytics with a logger that forwards each event to Analytics, and
 * launches analytics config and URL list work on the IO dispatcher without waiting for it. It then
 * builds a refresh configuration with both gestures off and applies the saved night-mode choice.
 */
package com.zennorex.app.torrentsearch

import analytics.Analytics
import analytics.AnalyticsConfig
import androidx.multidex.MultiDexApplication
import common.AnalyticsInitializer
import common.AppPreferences
import common.AppScope
import common.ContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.RefreshConfig
import app.torrent.search.UrlListManager
import theme.NightModeManager

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // Set first, ahead of the analytics setup and the background work started below.
        ContextHolder.application = this
        // Initialize analytics
        AnalyticsInitializer().apply {
            attach(this@App)
            setProvider("ga")
            setEventLogger { eventName, params -> Analytics.logEvent(eventName, params) }
            start()
        }
        // Runs off the main thread, so building the analytics config and refreshing the URL list
        // do not hold up onCreate, and neither result is awaited.
        AppScope.scope.launch(Dispatchers.IO) {
            AnalyticsConfig.Builder().track("ga").build()
            UrlListManager.refreshSafely()
        }

        RefreshConfig.Builder()
            .setEnableRefresh(false)
            .setEnableLoadMore(false)
            .build()

        // Apply night mode
        val isNightModeOn = AppPreferences.instance().getBoolean("sp_setting_night_model", false)
        // The stored flag defaults to off when the key was never written, and it is applied here
        // in the application's onCreate.
        NightModeManager.apply(isNightModeOn)
    }
}
