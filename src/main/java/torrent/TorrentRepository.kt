package torrent

import app.network.NetworkClient
import app.network.ResponseHelper
import com.zennorex.app.torrentsearch.R
import common.ContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.LoadResult
import okhttp3.Request
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Asks the preview service (R.string.whatslink) about a magnet: GET api/preview?magnet=… answers
 * {"title": …, "images": [image addresses]} or {"error": message}.
 */
object TorrentRepository {
    suspend fun fetch(magnet: String): LoadResult = withContext(Dispatchers.IO) {
        val url = ContextHolder.application.getString(R.string.whatslink) + "api/preview?magnet=" +
            URLEncoder.encode(magnet, "UTF-8")
        try {
            val json = NetworkClient.httpClient.newCall(Request.Builder().url(url).build()).execute()
                .use { ResponseHelper.getBody(it)?.string() } ?: return@withContext LoadResult.Failure("")
            val obj = JSONObject(json)
            if (obj.has("error")) return@withContext LoadResult.Failure(obj.getString("error"))
            val images = obj.getJSONArray("images")
            LoadResult.Success(TorrentInfo(obj.getString("title"), List(images.length()) { images.getString(it) }))
        } catch (e: Exception) {
            // Unreachable service or an answer that is not the expected JSON.
            LoadResult.Failure("")
        }
    }
}
