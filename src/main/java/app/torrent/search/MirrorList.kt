package app.torrent.search

import android.util.Log
import app.network.NetworkClient
import app.network.ResponseHelper
import okhttp3.Request

class MirrorUrl(val url: String)

/** Copies of one file: [activeUrl] gives the text of the first that answers, or "" when none does. */
class MirrorList(private vararg val mirrors: MirrorUrl) {
    fun activeUrl(): String {
        for (mirror in mirrors) {
            try {
                NetworkClient.httpClient.newCall(Request.Builder().url(mirror.url).build()).execute().use {
                    ResponseHelper.getBody(it)?.let { body -> return body.string() }
                }
            } catch (e: Exception) {
                Log.w("search_impl", "mirror ${mirror.url}: ${e.message}")
            }
        }
        return ""
    }
}
