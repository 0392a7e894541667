/*
 * Reads sp_search_disabled from the app preferences, giving false when it was never set.
 */
package app.torrent.network

import common.AppPreferences

object ConnectivityChecker {
    fun isSearchDisabled(): Boolean = AppPreferences.instance().getBoolean("sp_search_disabled", false)
}
