// Stand-in for the analytics service, which is not rebuilt here: events are written to the log.
package analytics

import android.util.Log

object Analytics {
    fun logEvent(name: String, params: Map<String, String> = emptyMap()) {
        Log.i("Analytics", "$name $params")
    }
}
