/*
 * Hosts the search screen, where a search box submits queries to SearchViewModel and the activity
 * renders the view model's SearchState stream into a result list. The list sits behind a loading,
 * empty and content switcher and has a load-more footer. The last submitted query is kept in a
 * field, so retry and load-more can repeat it with true as the second argument. ResultCollector
 * turns each state into view changes and keeps load-more enabled only while the list has items.
 * After each state it tells AdNativeHelper whether there is data, which, together with the
 * lifecycle callbacks it receives, decides when an ad loads.
 */
package com.zennorex.app.torrentsearch.search

import ad.cache.AdCache
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.zennorex.app.torrentsearch.R
import com.zennorex.app.torrentsearch.other.AdNativeHelper
import com.zennorex.app.torrentsearch.setting.SettingActivity
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import databinding.ActivitySearchBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import loading.LoadingProxy
import model.SearchState
import app.search.results.SearchResultAdapter
import app.search.results.SearchViewModel
import util.Toasts

class SearchActivity : AppCompatActivity() {
    private val binding by lazy { ActivitySearchBinding.inflate(layoutInflater) }
    private val viewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }
    /**
     * Lazy, so the helper is built on first use by either the result collector or the addObserver
     * call at the end of onCreate.
     */
    private val adHelper by lazy {
        AdNativeHelper(
            "banner_setting",
            "ca-app-pub-0000000000000000/0000000000",
            hashCode(),
            binding.adLay,
            viewModel.viewModelScope
        )
    }
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var loadingProxy: LoadingProxy
    /**
     * Stays empty until a non-empty query is submitted, and while it is empty retry and load-more
     * start no load.
     */
    private var query: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.settingBtn.setOnClickListener {
            onSettingsClick(it)
        }
        with(binding.searchView) {
            onActionViewExpanded()
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // A null query becomes an empty string, which is rejected with a toast instead
                    // of starting a search.
                    this@SearchActivity.query = query ?: ""
                    if (this@SearchActivity.query.isNotEmpty()) {
                        // A fresh submit passes false as the second argument, while retry and
                        // load-more pass true.
                        viewModel.load(this@SearchActivity.query, false)
                    } else {
                        Toasts.show(R.string.toast_empty_key)
                    }
                    // Returning false leaves the SearchView's default submit handling in place.
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    return false
                }
            })
        }

        loadingProxy = LoadingProxy.wrap(binding.listView)
        loadingProxy.setRetryListener {
            searchAgain()
        }
        loadingProxy.showLoading()

        resultAdapter = SearchResultAdapter(this)
        binding.refreshLayout.apply {
            // Both gestures start off, and the collector switches load-more on once the list has
            // items.
            setEnableRefresh(false)
            setEnableLoadMore(false)
            setRefreshFooter(BallPulseFooter(this@SearchActivity))
            setOnLoadMoreListener { onLoadMore(this@apply, it) }
        }

        with(binding.listView) {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }

        // Show loading when page init.
        loadingProxy.showLoading()

        // Collection lasts as long as the activity's lifecycle scope, and every emitted state goes
        // through ResultCollector.
        lifecycleScope.launch {
            viewModel.results.collect(ResultCollector())
        }
        // Registering the helper gives it the resume, stop and destroy callbacks that gate and
        // clean up its ad.
        lifecycle.addObserver(adHelper)
    }

    private fun onSettingsClick(view: View) {
        startActivity(Intent(this, SettingActivity::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        AdCache.destroyAds("native_details", hashCode())
    }

    private fun searchAgain() {
        // Called only from the retry listener, and with no stored query the retry does nothing.
        if (query.isNotEmpty()) viewModel.load(query, true)
    }

    /**
     * Called from the refresh layout's load-more listener. The footer animation is stopped here
     * only when no load starts; otherwise the collector stops it when the next state arrives.
     */
    private fun onLoadMore(refreshLayout: SmartRefreshLayout, layout: RefreshLayout) {
        // Nothing listed yet, so only stop the pending animation.
        if (resultAdapter.items.isEmpty()) {
            refreshLayout.finishLoadMore()
            return
        }
        if (query.isNotEmpty()) viewModel.load(query, true)
        else refreshLayout.finishLoadMore()
    }

    private inner class ResultCollector : FlowCollector<SearchState> {
        override suspend fun emit(value: SearchState) = emitState(value)

        /**
         * Handles Data, Loading and Empty, and any other state falls through to the loading view.
         */
        private fun emitState(state: SearchState) {
            when {
                state is SearchState.Data -> {
                    loadingProxy.showContent()
                    // A non-empty page goes to addItems when hasOldData is true and to setItems
                    // otherwise, while an empty page leaves the list as it is.
                    state.lastAddedData.let {
                        if (it.isEmpty()) {
                            // Keep earlier results when the new page brings nothing.
                            if (resultAdapter.items.isNullOrEmpty()) loadingProxy.showEmpty()
                        } else if (state.hasOldData) resultAdapter.addItems(it) else resultAdapter.setItems(it)
                    }
                    binding.refreshLayout.apply {
                        finishLoadMore()
                        // Further pages only make sense once the list has items.
                        setEnableLoadMore(resultAdapter.items.isNotEmpty())
                    }
                }

                state is SearchState.Loading -> {
                    // With old data the list stays visible during the load instead of being hidden
                    // behind the loading view.
                    if (state.hasOldData) {
                        loadingProxy.showContent()
                    } else {
                        loadingProxy.showLoading()
                    }
                    binding.refreshLayout.apply {
                        finishLoadMore()
                        // Further pages only make sense once the list has items.
                        setEnableLoadMore(resultAdapter.items.isNotEmpty())
                    }
                }

                // Unlike Data and Loading, this branch leaves the load-more switch as it was and
                // only stops the footer animation.
                state is SearchState.Empty -> {
                    binding.refreshLayout.finishLoadMore()
                    if (state.hasOldData) {
                        loadingProxy.showContent()
                    } else {
                        // Clear the original data before showing the empty page.
                        resultAdapter.clear()
                        loadingProxy.showEmpty()
                    }
                }

                else -> {
                    loadingProxy.showLoading()
                }
            }
            // Runs after every state, so the helper sees each change between an empty and a
            // non-empty list.
            adHelper.setPageHaveData(resultAdapter.items.isNotEmpty())
        }
    }
}
