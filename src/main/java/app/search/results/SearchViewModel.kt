/*
 * Keeps one TorrentSearch repository, exposes its data as results, and runs each load in
 * viewModelScope, which is cancelled when the view model is cleared.
 */
package app.search.results

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import repository.TorrentSearch

class SearchViewModel: ViewModel() {

    private val repository = TorrentSearch.create()

    val results = repository.data

    fun load(key: String, refresh: Boolean) {
        viewModelScope.launch {
            repository.load(key, refresh)
        }
    }

}
