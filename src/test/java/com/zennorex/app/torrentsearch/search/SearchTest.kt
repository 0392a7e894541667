/*
 * Runs searches through SearchActivity against StubServer's eight sites. The tests cover the
 * result rows, the next page loaded through SmartRefreshLayout's footer, the offline case, the ad
 * beside the results and its release, a screen recreated after a search, empty and blacklisted
 * keywords, and how TorrentSearchImpl deals with a failing site and overlapping searches. JUnit
 * makes a new instance for each test, so the fields give each test its own screen. Results arrive
 * from network work, so the tests poll with waitFor, which idles the main looper between checks.
 */
package com.zennorex.app.torrentsearch.search

import ad.cache.AdCache
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.doOnTextChanged
import androidx.recyclerview.widget.RecyclerView
import app.search.results.SearchResultAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zennorex.app.torrentsearch.R
import common.AppPreferences
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import model.SearchState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubRunner
import testing.waitFor
import torrent.search.QueryStore
import torrent.search.TorrentSearchImpl

@RunWith(StubRunner::class)
class SearchTest {
    private val controller = Robolectric.buildActivity(SearchActivity::class.java).setup()
    private val activity = controller.get()
    private val searchView = activity.requireViewById<SearchView>(R.id.searchView)
    private val adapter = activity.requireViewById<RecyclerView>(R.id.listView).adapter as SearchResultAdapter

    @Test
    fun keywordGivesRowsFromEverySourceAndMoreOnDemand() {
        // While the first page loads, the loading view shows progress, never a message.
        val messages = mutableListOf<CharSequence?>()
        // Each text set on the loading view is recorded; the list must still be empty after the
        // first page.
        activity.requireViewById<TextView>(R.id.loading_message).doOnTextChanged { text, _, _, _ -> messages += text }
        searchView.setQuery("ubuntu", true)
        waitFor("rows of all eight sources") { adapter.items.map { it.source }.toSet().size == 8 }
        // StubServer returns only catalog items whose title contains the keyword, ignoring case.
        assertTrue(adapter.items.all { it.title.contains("ubuntu", true) })
        waitFor("the ad beside the results") { activity.requireViewById<ViewGroup>(R.id.adLay).childCount == 1 }
        // toList takes a copy, so rows added later don't change this snapshot.
        val firstPage = adapter.items.toList()
        assertEquals(emptyList<CharSequence>(), messages)

        // Offline, a further page ends the footer's load and keeps the rows.
        val refresh = activity.requireViewById<SmartRefreshLayout>(R.id.refreshLayout)
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val online = manager.activeNetworkInfo
        // A null active network reads as offline; the old value is kept so it can be put back.
        shadowOf(manager).setActiveNetworkInfo(null)
        refresh.autoLoadMore()
        // idleFor moves the looper's clock forward by two seconds, so work posted with a delay
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The footer closes after a delay on the looper's clock.
        waitFor("the footer's end") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None }
        assertEquals(firstPage, adapter.items)
        shadowOf(manager).setActiveNetworkInfo(online)
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the second page") { adapter.itemCount > firstPage.size }
        assertEquals(firstPage, adapter.items.take(firstPage.size))
        // btshow serves 3 rows per page, so page 2 skips the first 3 matching catalog items; the
        // test expects this title among them.
        assertTrue(adapter.items.drop(firstPage.size).any { it.source == "btshow" && it.title == "Kubuntu 24.04 Desktop" })
        controller.destroy()
        // Once the screen is destroyed, no ad in the banner_setting list may have the activity's
        // hashCode as its slot.
        assertTrue(AdCache.adsByPosition.getValue("banner_setting").none { it.slot == activity.hashCode() })
    }

    @Test
    fun screenRecreatedAfterASearchShowsTheEmptyPage() {
        searchView.setQuery("ubuntu", true)
        waitFor("rows of all eight sources") { adapter.items.map { it.source }.toSet().size == 8 }
        // The search is over: the new screen gets only its last state, which adds no rows.
        val message = controller.recreate().get().requireViewById<TextView>(R.id.loading_message)
        waitFor("the empty page") { message.isShown && message.text == activity.getString(R.string.empty) }
    }

    @Test
    fun emptyAndBlacklistedKeywords() {
        // SearchView does not submit an empty query itself, so the private listener is read by
        // reflection and called directly.
        val listener = SearchView::class.java.getDeclaredField("mOnQueryChangeListener")
            .apply { isAccessible = true }.get(searchView) as SearchView.OnQueryTextListener
        listener.onQueryTextSubmit("")
        assertEquals(activity.getString(R.string.toast_empty_key), ShadowToast.getTextOfLatestToast())

        // The test waits for the stored blacklist so that the keyword is checked against it.
        waitFor("the blacklist") { AppPreferences.instance().contains("sp_torrent_blacklist_ket_list") }
        searchView.setQuery("Leaked", true)
        val message = activity.requireViewById<TextView>(R.id.loading_message)
        waitFor("the empty page") { message.isShown && message.text == activity.getString(R.string.empty) }
        // The test expects the keyword to be blocked: the list is hidden and holds no rows.
        assertEquals(View.INVISIBLE, activity.requireViewById<View>(R.id.listView).visibility)
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun searchRules() {
        val search = TorrentSearchImpl()
        fun load(key: String) {
            // The load runs on the IO pool; the wait idles the main looper until the job has
            // completed.
            val job = GlobalScope.launch(Dispatchers.IO) { search.load(key, false) }
            waitFor("the load of $key") { job.isCompleted }
        }
        StubRunner.Host.server.down += "nyaa.example"
        load("ubuntu")
        StubRunner.Host.server.down.clear()
        // The test expects a resultCount of 7 with one of the eight sites answering 503, with the
        // state still Data.
        assertEquals(7, search.resultCount.get())
        assertTrue(search.state.value is SearchState.Data)

        load("no such torrent")
        assertTrue(search.state.value is SearchState.Empty)
        // When nothing matches, the state is Empty and the stored query's page is set past
        // QueryStore.LAST_PAGE.
        assertEquals(QueryStore.LAST_PAGE + 1, search.store.query(true).page())

        // A new search while the last one's jobs wait, its first source failing at once: neither
        // ends the new search's page early.
        StubRunner.Host.server.down += "btshow.example"
        val states = mutableListOf<SearchState>()
        // The collector runs on the main thread, so it records states only while the main looper
        // runs.
        val recorder = CoroutineScope(Dispatchers.Main.immediate).launch { search.state.collect { states += it } }
        // children is a live sequence, read again on each count: 8 jobs after the first load and
        // 16 once the second load adds its own.
        val children = search.scope.coroutineContext.job.children
        GlobalScope.launch(Dispatchers.IO) { search.load("ubuntu", false) }
        // The main looper is not idled here, so the first search's jobs stay unfinished while the
        // second search starts.
        waitFor("the jobs", idle = false) { children.count() == 8 }
        GlobalScope.launch(Dispatchers.IO) { search.load("ubuntu", false) }
        waitFor("the new jobs", idle = false) { children.count() == 16 }
        waitFor("the new search") { children.none() }
        recorder.cancel()
        StubRunner.Host.server.down.clear()
        // drop(1) skips the value the StateFlow replays when collection starts; after it, no state
        // may be Empty.
        assertTrue(states.drop(1).none { it is SearchState.Empty })
        assertEquals(7, search.resultCount.get())
    }
}
