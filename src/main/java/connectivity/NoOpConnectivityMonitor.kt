/*
 * A fallback monitor that reports online and has nothing to release.
 */
package connectivity

class NoOpConnectivityMonitor : ConnectivityMonitor {
    override fun isOnline() = true
    override fun shutdown() {}
}
