// Stand-in for the analytics service's configuration: it only records the tracking id.
package analytics

class AnalyticsConfig private constructor(val trackId: String) {
    class Builder {
        private var trackId = ""
        fun track(id: String) = apply { trackId = id }
        fun build() = AnalyticsConfig(trackId)
    }
}
