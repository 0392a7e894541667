/*
 * Checks the app's start against StubServer, to which StubRunner points the app before each test.
 * The search screen comes up resumed, App.onCreate applies the stored night-mode preference, and
 * the URL list and blacklist are fetched and stored in AppPreferences. The last test covers how
 * UrlListManager and BlackListKeyManager parse these lists. Before each test, the test waits until
 * the start's refresh has written both of its preference keys, since the assertions read what that
 * refresh stored.
 */
package com.zennorex.app.torrentsearch

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.search.WebSearch
import app.search.results.SearchResultAdapter
import app.torrent.search.BlackListKeyManager
import app.torrent.search.UrlListManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zennorex.app.torrentsearch.search.SearchActivity
import common.AppPreferences
import common.ContextHolder
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import stub.StubRunner
import testing.waitFor

@RunWith(StubRunner::class)
class AppStartTest {
    private val prefs get() = AppPreferences.instance()
    private val server get() = StubRunner.Host.server

    @Before
    fun startRefreshDone() = waitFor("the start's list refresh") {
        prefs.contains("sp_torrent_url_load_success_day") && prefs.contains("sp_torrent_blacklist_ket_list")
    }

    @Test
    fun startShowsTheSearchScreen() {
        val app = ContextHolder.application as App
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        for (id in listOf(R.id.searchView, R.id.settingBtn)) {
            assertTrue(activity.requireViewById<View>(id).isShown)
        }
        assertTrue(activity.requireViewById<RecyclerView>(R.id.listView).adapter is SearchResultAdapter)
        // The anonymous subclass reads the two protected flags of a fresh layout built with the
        // app as context; the test expects refresh and load-more both off.
        val layout = object : SmartRefreshLayout(app) { val flags = listOf(mEnableRefresh, mEnableLoadMore) }
        assertEquals(listOf(false, false), layout.flags)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        prefs.edit { putBoolean("sp_setting_night_model", true) }
        // onCreate is run again so that it reads the preference just set; before that, the mode is
        // MODE_NIGHT_NO.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun startFetchesBothListsOnceADay() {
        // The stored list is the text of the server's listUrls.txt, unchanged.
        assertEquals(File("stubs/server/data/listUrls.txt").readText(), prefs.getString("sp_torrent_url_load_list", ""))
        assertEquals("https://clm-new.example", UrlListManager.getUrl("clm"))
        assertTrue(BlackListKeyManager.matchesBlackKey("Some CAM RIP"))
        server.down += listOf("mirror1.example", "mirror2.example")
        try {
            // With both mirrors answering 503, refreshSafely still gives true while the stored
            // success time is current. Once that time is moved back 86 400 000 ms (one day), it
            // gives false, which shows a new fetch is tried and its failure is reported.
            assertTrue(UrlListManager.refreshSafely())
            prefs.edit { putLong("sp_torrent_url_load_success_day", System.currentTimeMillis() - 86_400_000L) }
            assertFalse(UrlListManager.refreshSafely())
        } finally {
            // install() keeps the server once it has started, so a failing assertion must not
            // leave the mirrors down for later tests.
            server.down.clear()
        }
    }

    @Test
    fun listRules() {
        // Text that doesn't parse, and empty text, both give a map with exactly WebSearch.sources'
        // keys, while a valid empty list gives an empty map.
        assertEquals(WebSearch.sources.keys, UrlListManager.parseUrlList("{bad").keys)
        assertEquals(WebSearch.sources.keys, UrlListManager.parseUrlList("").keys)
        assertTrue(UrlListManager.parseUrlList("[]").isEmpty())
        assertFalse(UrlListManager.loadUrlConfig(""))
        // urlMap is shared state of a singleton, so it is saved here and put back after the check.
        val saved = UrlListManager.urlMap
        UrlListManager.urlMap = UrlListManager.parseUrlList(
            """[{"key":"nyaa","url":"https://a.example"},{"key":"nyaa","url":"https://b.example"},{"key":"clm","url":""}]"""
        )
        assertEquals(listOf("https://b.example", "https://clm.example", ""),
            listOf("nyaa", "clm", "unknown").map(UrlListManager::getUrl))
        UrlListManager.urlMap = saved

        BlackListKeyManager.loadBlackList("""[" Foo Bar "]""", true)
        BlackListKeyManager.loadBlackList("{bad", true)
        assertEquals("""[" Foo Bar "]""", prefs.getString("sp_torrent_blacklist_ket_list", ""))
        // " Foo Bar " matches inside " xFOO BARy " ignoring case, so entries are trimmed; "cam
        // rip" no longer matches, so the load replaced the earlier list, and the malformed second
        // load kept the stored one.
        assertTrue(BlackListKeyManager.matchesBlackKey(" xFOO BARy "))
        assertFalse(BlackListKeyManager.matchesBlackKey("cam rip"))
    }
}
