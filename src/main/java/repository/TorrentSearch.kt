/*
 * load(key, isNext) runs a search whose states arrive on data; create returns TorrentSearchImpl.
 */
package repository

import kotlinx.coroutines.flow.Flow
import model.SearchState
import torrent.search.TorrentSearchImpl

interface TorrentSearch {
    val data: Flow<SearchState>

    suspend fun load(key: String, isNext: Boolean)

    companion object {
        fun create(): TorrentSearch = TorrentSearchImpl()
    }
}
