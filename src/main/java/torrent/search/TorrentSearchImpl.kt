package torrent.search

import analytics.Analytics
import android.util.Log
import app.search.WebSearch
import app.torrent.search.BlackListKeyManager
import common.ContextHolder
import common.DebugConfig
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import model.SearchState
import model.SearchResult
import network.NetworkUtils
import repository.TorrentSearch

/**
 * Searches every source of one page in parallel and publishes each source's results as a new
 * SearchState on one shared flow. If a page finishes with nothing found and the query is not at
 * its end, it moves on to the next page by itself.
 */
class TorrentSearchImpl : TorrentSearch {

    val store = QueryStore()
    /**
     * SupervisorJob keeps one failing source job from cancelling its siblings, and lets
     * cancelChildren stop all in-flight jobs without cancelling the scope itself.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Source jobs of the current page not yet finished; the job that brings this to zero publishes
     * the final state.
     */
    val pendingJobs = AtomicInteger()
    /**
     * Counts sources that returned a non-empty list since the last first-page load, not individual
     * results.
     */
    val resultCount = AtomicInteger() //total count
    val state = MutableStateFlow<SearchState>(SearchState.Initial())
    /**
     * Each collector gets the current state and then every later one; emitAll over a StateFlow
     * never completes.
     */
    override val data: Flow<SearchState> = flow { emitAll(state) }


    private suspend fun loadInner(key: String, isNext: Boolean) {
        // True once any source has succeeded since the last first-page load, e.g. when loading
        // page 2 after page 1 returned data.
        val hasOldData = resultCount.get() != 0
        if (!NetworkUtils.isNetworkAvailable(ContextHolder.application)) {
            state.value = SearchState.Empty(hasOldData)
            return
        }
        state.value = SearchState.Loading(hasOldData)
        val query = store.query(isNext)
        val page = query.page()
        val sources = query.sources()

        Log.d("search_impl", "try load $key $page ${sources.joinToString(",")}")
        val jobs = ArrayList<Job>(sources.size)
        // Every job is counted before any starts, so one that ends early cannot end the page.
        pendingJobs.addAndGet(sources.size)
        for (site in sources) {
            val job = scope.launch {
                var data: List<SearchResult>? = null
                try {
                    // A timeout after 10000 ms, or any other exception, is caught here and leaves
                    // data null. The job then completes normally, so its completion handler still
                    // decrements pendingJobs.
                    withTimeout(10000) { data = WebSearch.search(site, key, page) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("Lang", e.message ?: "")
                }
                // Empty sources change neither state nor resultCount.
                if (data.isNullOrEmpty()) {
                    return@launch
                }
                // Read again, since other sources of this page may have succeeded meanwhile.
                val hasOldData = resultCount.get() != 0
                // Each Data state carries only this source's batch.
                val newState = SearchState.Data(hasOldData = hasOldData, lastAddedData = data!!)
                state.value = newState
                Log.d("search_impl", "success: $site $newState")
                resultCount.incrementAndGet()
                if (!hasOldData) {
                    //第一个成功确认返回成功
                    Analytics.logEvent("search_success")
                }
            }
            job.invokeOnCompletion {
                // A job cancelled by a new first-page load is no longer counted.
                if (it is CancellationException) return@invokeOnCompletion
                // With 3 sources, the third completion takes the counter from 1 to 0. It publishes
                // Empty(false) if no source has succeeded since the first page, else a Data with
                // an empty batch.
                if (pendingJobs.decrementAndGet() <= 0) {
                    //all end
                    val newState = if (resultCount.get() == 0) {
                        SearchState.Empty(false)
                    } else {
                        SearchState.Data(hasOldData = true, lastAddedData = emptyList())
                    }
                    state.value = newState
                    Log.d("search_impl", "all end update: $newState")
                }
            }
            jobs.add(job)
        }

        //wait all load end
        for (job in jobs) {
            try {
                job.join()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Lang", e.message ?: "")
            }
        }

        // If every source of page 1 is empty, state ends as Empty and page 2 is loaded. This
        // repeats until a source succeeds or isEnd is true.
        if (query.isEnd() || state.value !is SearchState.Empty) {
            return
        }

        //load next page
        load(key, true)
    }

    /**
     * Runs on the IO dispatcher; blacklisted keys publish Empty(false) without searching.
     */
    override suspend fun load(key: String, isNext: Boolean) {
        return withContext(Dispatchers.IO) {
            if (BlackListKeyManager.matchesBlackKey(key)) {
                if (DebugConfig.instance().isDebug()) {
                    Log.e("BlackTorrent", "!!! hit $key")
                }
                state.value = SearchState.Empty(false)
                return@withContext
            }
            // The counters are reset after the cancel, so the new page counts from zero.
            if (!isNext) {
                Log.d("search_impl", "try load first page")
                scope.coroutineContext.cancelChildren(CancellationException("re load first page"))
                pendingJobs.set(0)
                resultCount.set(0)
                Analytics.logEvent("search_start")
            } else if (state.value.isLoading()) {
                Log.d("search_impl", "try load but is loading")
                return@withContext
            }
            loadInner(key, isNext)
        }
    }

    companion object
}
