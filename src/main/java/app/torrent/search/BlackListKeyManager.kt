/*
 * Keeps a lowercase list of blocked keywords and reports whether a search key contains any of
 * them. The list is first filled from text saved in AppPreferences when the object is first used.
 * loadConfig later fetches new text from the mirror list in the background and hands it to
 * loadBlackList on the main dispatcher, which replaces the list and saves the text.
 */
package app.torrent.search

import android.util.Log
import androidx.core.content.edit
import common.AppPreferences
import common.AppScope
import common.DebugConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

object BlackListKeyManager {
    val blackList = mutableListOf<String>()

    private val blackListUrls = MirrorList(
        MirrorUrl("https://mirror1.example/lists/raw/master/blackkey.txt"),
        MirrorUrl("https://mirror2.example/lists/master/blackkey.txt"),
    )

    init {
        AppPreferences.instance().let {
            it.getString("sp_torrent_blacklist_ket_list", "")?.let {
                loadBlackList(it, false)
            }
        }
    }

    /**
     * The input is trimmed and lowercased like the stored entries, so matching is a
     * case-insensitive substring test, e.g. "  Foo Bar " matches entry "bar".
     */
    fun matchesBlackKey(key: String): Boolean {
        val key = key.trim().lowercase()
        return blackList.any { key.contains(it) }
    }


    /**
     * save is false only when the text came from preferences, so stored text is never written back
     * to itself.
     */
    fun loadBlackList(json: String, save: Boolean) {
        // Empty text keeps the current list rather than clearing it.
        if (json.isEmpty()) {
            Log.d("BlackTorrent", "no black")
            return
        }
        try {
            val jsArray = JSONArray(json)
            val newBlack = mutableListOf<String>()
            for (i in 0 until jsArray.length()) {
                // optString turns non-string elements into their text form instead of failing.
                val key = jsArray.optString(i)
                newBlack.add(key.trim().lowercase())
            }
            // Entries are built in a separate list first, so a parse error leaves the previous
            // list, and the saved text, in place.
            blackList.clear()
            blackList.addAll(newBlack)
            if (save) {
                AppPreferences.instance().let {
                    it.edit {
                        putString("sp_torrent_blacklist_ket_list", json)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Lang", e.message ?: "")
        }
    }

    fun loadConfig() {
        // The network read runs on Dispatchers.IO, and the list is changed only after switching to
        // Main.
        AppScope.scope.launch(Dispatchers.IO) {
            val json = blackListUrls.activeUrl()
            if (DebugConfig.instance().isDebug()) {
                Log.d("BlackTorrent", "fetch: $json")
            }
            if (json.isEmpty()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                loadBlackList(json, true)
            }
        }
    }
}
