package torrent.search

import app.search.WebSearch

/** The page to load next: page 1 of every source for a first load, then one page after another. */
class QueryStore {
    private var page = 0

    fun query(isNext: Boolean): Query {
        page = if (isNext) page + 1 else 1
        return Query(page, WebSearch.sources.keys.toList())
    }

    class Query(private val page: Int, private val sources: List<String>) {
        fun page() = page
        fun sources() = sources
        fun isEnd() = page >= LAST_PAGE
    }

    companion object {
        const val LAST_PAGE = 5
    }
}
