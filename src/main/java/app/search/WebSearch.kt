/*
 * Runs keyword searches against a fixed table of named sources. search finds the source, builds
 * its URL, downloads the page through fetchHtml, lets the source parse it and drops results whose
 * titles match a blacklist key. When ConnectivityChecker reports search disabled, it waits and
 * returns generated results for "btshow" only.
 */
package app.search

import app.network.NetworkClient
import app.network.ResponseHelper
import model.SearchResult
import app.torrent.network.ConnectivityChecker
import app.torrent.search.BlackListKeyManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import okhttp3.Request

object WebSearch {

    /**
     * Keys are the names callers pass to search; an unknown name makes search return null.
     */
    val sources: Map<String, SearchSource> = mapOf(
        "btshow" to BtShowSearchSource(),
        "nyaa" to NyaaSearchSource(),
        "theBay" to TheBaySearchSource(),
        "lvv2" to Lvv2SearchSource(),
        "torrentdownload" to TorrentDownloadSearchSource(),
        "clzz" to ClzzSearchSource(),
        "clm" to ClmSearchSource(),
        "btdig" to BtdigSearchSource(),
    )

    /**
     * The blocking execute runs on the calling thread; cancelling the coroutine cancels the HTTP
     * call, and any exception resumes with null instead of propagating.
     */
    suspend fun fetchHtml(url: String): String? = suspendCancellableCoroutine { continuation ->
        val request = Request.Builder().url(url).get().build()
        val call = NetworkClient.httpClient.newCall(request)
        continuation.invokeOnCancellation { call.cancel() }
        try {
            val body = ResponseHelper.getBody(call.execute())
            continuation.resume(body?.string())
        } catch (e: Exception) {
            continuation.resume(null)
        }
    }

    suspend fun search(sourceName: String, keyword: String, page: Int): List<SearchResult>? {
        val source = sources[sourceName] ?: return null

        return if (ConnectivityChecker.isSearchDisabled()) {
            // Search disabled: simulate a response instead of querying the source
            delay(2000L)
            // Only "btshow" gets 12 generated entries (i from 0 to 11); other sources wait 3000 ms
            // in total and return null.
            if (sourceName == "btshow") {
                (0..11).map { i ->
                    SearchResult(
                        "ha$i:${System.currentTimeMillis()}",
                        "${System.currentTimeMillis()}",
                        "2020",
                        "12M",
                        "magnet:?xt=urn:btih:618dbbada95330312b1e36ecc0b34abf56fd30a8",
                        sourceName
                    )
                }
            } else {
                delay(1000L)
                null
            }
        } else {
            // A null from either download or parsing becomes null for the caller, unlike an empty
            // list left after filtering.
            val html = fetchHtml(source.buildUrl(keyword, page)) ?: return null
            val parsed = source.parseResults(html) ?: return null
            parsed.filter { !BlackListKeyManager.matchesBlackKey(it.title) }
        }
    }
}
