/*
 * Maps search-source keys to SearchUrl entries parsed from a JSON array and persisted in
 * AppPreferences. On first use, the saved text is parsed again. refreshIfStale checks the saved
 * success timestamp, and when a refresh is due it starts the blacklist fetch and synchronously
 * fetches this list from the mirrors. getUrl reads the resulting urlMap and falls back to the
 * built-in WebSearch.sources when a key is absent or has an empty url.
 */
package app.torrent.search

import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import app.search.WebSearch
import common.AppPreferences
import common.DebugConfig
import model.SearchUrl
import org.json.JSONArray
import util.DayUtils

object UrlListManager {
    var urlMap: HashMap<String, SearchUrl> = hashMapOf()

    private val listUrls = MirrorList(
        MirrorUrl("https://mirror1.example/lists/raw/master/listUrls.txt"),
        MirrorUrl("https://mirror2.example/lists/master/listUrls.txt"),
    )

    init {
        AppPreferences.instance().let {
            it.getString("sp_torrent_url_load_list", "")?.let {
                loadUrlConfig(it)
            }
        }
    }

    /**
     * Any non-empty text yields true and is saved, because parseUrlList never fails; unreadable
     * text just produces the default map.
     */
    fun loadUrlConfig(json: String): Boolean {
        if (TextUtils.isEmpty(json)) {
            Log.w("search_impl", "empty config json")
            return false
        }
        urlMap = parseUrlList(json)
        AppPreferences.instance().let {
            it.edit {
                putString("sp_torrent_url_load_list", json)
            }
        }
        return true
    }



    /**
     * Adds one entry per WebSearch.sources key, overwriting any entry with the same key.
     */
    private fun fillDefaults(urlMap: HashMap<String, SearchUrl>) {
        for (source in WebSearch.sources) {
            urlMap.put(source.key, SearchUrl(source.key, source.value.url))
        }
    }

    fun fetchServerConfig(): Boolean {
        val json = listUrls.activeUrl()
        if (DebugConfig.instance().isDebug()) {
            Log.d("search_impl", "fetch: $json")
        }
        if (json.isEmpty()) {
            return false
        }
        val success = loadUrlConfig(json)
        Log.i("search_impl", "server config save $success")
        // Recording the time only on success makes the next refreshIfStale call retry when loading
        // failed.
        if (success) {
            AppPreferences.instance().let {
                it.edit {
                    putLong("sp_torrent_url_load_success_day", System.currentTimeMillis())
                }
            }
        }
        // True for any non-empty fetched text, independent of the save result.
        return true
    }

    /**
     * Example: with urlMap {"a": url ""}, getUrl("a") returns the WebSearch.sources url for "a",
     * or "" if none exists.
     */
    fun getUrl(key: String): String {
        urlMap[key]?.apply {
            if (!TextUtils.isEmpty(url)) {
                return url
            }
        }
        return WebSearch.sources[key]?.url ?: ""
    }


    /**
     * Example: [{"key":"a","url":"u"}, 5] gives {a→u}; the number is skipped because optJSONObject
     * returns null for it. "[]" gives an empty map, not the defaults.
     */
    fun parseUrlList(json: String): HashMap<String, SearchUrl> {
        var list: ArrayList<SearchUrl>? = null
        if (!TextUtils.isEmpty(json)) {
            try {
                val jsArray = JSONArray(json)
                val parsed = arrayListOf<SearchUrl>()
                for (i in 0 until jsArray.length()) {
                    val jsObj = jsArray.optJSONObject(i)
                    val searchUrl: SearchUrl? = jsObj?.let {
                        val key = jsObj.optString("key")
                        val url = jsObj.optString("url")
                        SearchUrl(key, url)
                    }
                    searchUrl?.let { parsed.add(searchUrl) }
                }
                list = parsed
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Lang", "default " + e.message)
            }
        }
        val urlMap = hashMapOf<String, SearchUrl>()
        if (list == null) {
            // Fall back to the built-in search sources when the list could not be parsed
            fillDefaults(urlMap)
        } else {
            // Later entries with the same key replace earlier ones.
            list.forEach { urlMap.put(it.key, it) }
        }
        return urlMap
    }


    fun refreshSafely() : Boolean{
        try {
            return refreshIfStale()
        }catch (e:Exception){
            e.printStackTrace()
            Log.e("search_impl", "error " + e.message)
        }
        return false
    }

    // Refreshes the lists at most once per day
    fun refreshIfStale() :Boolean {
        // 0 means no fetch has ever succeeded, which forces a refresh.
        val lastDay = AppPreferences.instance().let {
            it.getLong("sp_torrent_url_load_success_day", 0L)
        }
        val updated: Boolean
        if (lastDay <= 0L || DayUtils.dayDiff(lastDay) != 0) {
            // The blacklist fetch only launches a coroutine, so updated reflects just the URL list
            // fetch.
            BlackListKeyManager.loadConfig()
            updated = fetchServerConfig()
        }else{
            Log.i("search_impl", "no need refresh")
            updated = true
        }
        return updated
    }



}
