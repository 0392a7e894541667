/*
 * Creates a monitor by registering a default-network callback that forwards available and lost
 * events to the listener. If registration throws, it logs a warning and returns a monitor whose
 * isOnline is always true.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import coil.util.Logger

object ConnectivityMonitors {
    @JvmStatic
    fun create(context: Context, listener: ConnectivityMonitor.Listener, logger: Logger?): ConnectivityMonitor {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = listener.onConnectivityChanged(true)
            override fun onLost(network: Network) = listener.onConnectivityChanged(false)
        }
        try {
            manager.registerDefaultNetworkCallback(callback)
        } catch (e: RuntimeException) {
            logger?.log("ConnectivityMonitors", Log.WARN, "Connectivity not observed", e)
            return NoOpConnectivityMonitor()
        }
        return object : ConnectivityMonitor {
            /**
             * Online only when the active network's capabilities are present and include internet.
             * Null capabilities give false through the == true test.
             */
            override fun isOnline() = manager.getNetworkCapabilities(manager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

            /**
             * Unregisters the same callback object that was registered above.
             */
            override fun shutdown() = manager.unregisterNetworkCallback(callback)
        }
    }
}
