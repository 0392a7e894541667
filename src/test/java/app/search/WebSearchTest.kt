/*
 * Runs every search source against the stub server and checks the parsed rows, the remote URL list
 * with mirror fallback, empty versus failed pages, the title blacklist, the search-disabled
 * preference and the torrent preview fetch. Hosts added to server.down become unreachable, and
 * tearDown clears them so each test starts with every host up.
 */
package app.search

import androidx.core.content.edit
import app.torrent.search.BlackListKeyManager
import app.torrent.search.UrlListManager
import common.AppPreferences
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import model.LoadResult
import model.SearchResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import stub.StubRunner
import torrent.TorrentInfo
import torrent.TorrentRepository

@RunWith(StubRunner::class)
class WebSearchTest {
    private val server = StubRunner.Host.server
    private val u24 = "Ubuntu 24.04 LTS Desktop amd64"
    private val u22 = "Ubuntu 22.04 Server arm64"
    private val studio = "Ubuntu Studio 24.04 Audio Samples"
    private val kubuntu = "Kubuntu 24.04 Desktop"
    private val magnet = "magnet:?xt=urn:btih:5df80d695dfacbd0968a6a92083369174f7c1685"

    @After fun tearDown() = server.down.clear()

    @Test fun searchesEverySource() = runBlocking {
        // The URL list (from the second mirror while the first is down) moves clm to another host.
        server.down += "mirror1.example"
        // With the first mirror down, fetchServerConfig must still succeed from the second; the
        // new config turns query a b, page 2 into a+b_2 on clm's new host.
        assertTrue(UrlListManager.fetchServerConfig())
        assertEquals("https://clm-new.example/q/a+b_2", WebSearch.sources.getValue("clm").buildUrl("a b", 2))

        // getValue throws for an unknown key and !! throws for a null result, so every source must
        // answer page 1.
        val rows = WebSearch.sources.keys.associateWith { WebSearch.search(it, "ubuntu", 1)!! }
        assertEquals(mapOf("btshow" to listOf(u24, u22, studio), "nyaa" to listOf(u24, u22, kubuntu),
            "theBay" to listOf(u24, u22), "lvv2" to listOf(u24, studio), "torrentdownload" to listOf(u24, studio),
            "clzz" to listOf(u24, u22, studio), "clm" to listOf(u24, studio), "btdig" to listOf(u24, u22, kubuntu)),
            rows.mapValues { r -> r.value.map { it.title } })
        val files = listOf("ubuntu-24.04-desktop-amd64.iso", "SHA256SUMS", "SHA256SUMS.gpg")
        for ((key, list) in rows) {
            val r = list[0]
            // Each source's first row is the same torrent, and source echoes the key.
            assertEquals(listOf(magnet, "5.7 GB", "2024-04-25", key), listOf(r.link, r.size, r.date, r.source))
            // Two sources give no file count, only three list file names, and three fill
            // descriptions while the others leave them empty.
            assertEquals(if (key == "lvv2" || key == "torrentdownload") 0 else 3, r.fileCount)
            assertEquals(if (key in setOf("btshow", "clzz", "clm")) files else null, r.files)
            val desc = key in setOf("btshow", "torrentdownload", "btdig")
            assertEquals(if (desc) "Official desktop image" else "", r.description)
        }
    }

    @Test fun searchRules() = runBlocking {
        // A page with no hits is an empty list, while a page that cannot be parsed or reached is
        // null.
        assertEquals(emptyList<SearchResult>(), WebSearch.search("nyaa", "ubuntu", 2))
        assertNull(WebSearch.sources.getValue("btdig").parseResults("<html><body><p>Busy</p></body></html>"))

        // The match ignores case, since server removes the 22.04 Server row; the list is reset
        // before asserting, so a failure cannot leak it.
        BlackListKeyManager.loadBlackList("[\"server\"]", false)
        val titles = WebSearch.search("theBay", "ubuntu", 1)!!.map { it.title }
        BlackListKeyManager.loadBlackList("[]", false)
        assertEquals(listOf(u24), titles)

        server.down += "thebay.example"
        assertNull(WebSearch.search("theBay", "ubuntu", 1))

        // With search disabled, btshow still answers, here with 12 rows, while nyaa returns null.
        AppPreferences.instance().edit { putBoolean("sp_search_disabled", true) }
        val (bt, other) = listOf("btshow", "nyaa").map { async { WebSearch.search(it, "ubuntu", 1) } }.awaitAll()
        assertEquals(12, bt!!.size)
        assertNull(other)
    }

    @Test fun fetchesPreview() = runBlocking {
        val info = (TorrentRepository.fetch(magnet) as LoadResult.Success).value as TorrentInfo
        assertEquals(u24, info.title)
        assertEquals(3, info.files!!.size)
        // The service's error text becomes the failure message; when the service is unreachable
        // the message is empty.
        val unknown = TorrentRepository.fetch("magnet:?xt=urn:btih:" + "0".repeat(40))
        assertEquals("Unknown torrent", (unknown as LoadResult.Failure).message)
        server.down += "whatslink.example"
        assertEquals("", (TorrentRepository.fetch(magnet) as LoadResult.Failure).message)
    }
}
