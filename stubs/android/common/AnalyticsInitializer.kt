// Stand-in for the analytics service's start-up: it logs that it started and hands events to the
// given logger.
package common

import android.app.Application
import android.util.Log

class AnalyticsInitializer {
    private var provider = ""
    private var eventLogger: ((String, Map<String, String>) -> Unit)? = null

    fun attach(application: Application) = Unit

    fun setProvider(name: String) {
        provider = name
    }

    fun setEventLogger(logger: (String, Map<String, String>) -> Unit) {
        eventLogger = logger
    }

    fun start() {
        Log.i("Analytics", "start $provider")
        eventLogger?.invoke("app_start", emptyMap())
    }
}
