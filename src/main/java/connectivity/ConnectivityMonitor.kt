/*
 * Reports online state and can stop watching, while Listener receives each connectivity change.
 */
package connectivity

interface ConnectivityMonitor {
    fun isOnline(): Boolean
    fun shutdown()

    fun interface Listener {
        fun onConnectivityChanged(connected: Boolean)
    }
}
