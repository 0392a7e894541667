package app.search

import app.torrent.search.UrlListManager
import model.SearchResult
import org.jsoup.Jsoup
import java.net.URLEncoder

/**
 * A search site. [path] follows the base address, with %s for the URL-encoded keyword and %d for
 * the page. The selectors find, inside the [list] container, each [row] and in it the parts of a
 * result; [files] picks one element per file name, [count] a cell holding the file count.
 */
abstract class SearchSource(
    val key: String,
    private val path: String,
    private val list: String,
    private val row: String,
    private val title: String,
    private val link: String,
    private val size: String,
    private val date: String,
    private val desc: String? = null,
    private val files: String? = null,
    private val count: String? = null,
    private val linkAttr: String = "href",
) {
    val url = "https://$key.example"

    fun buildUrl(keyword: String, page: Int): String =
        UrlListManager.getUrl(key) + path.format(URLEncoder.encode(keyword, "UTF-8"), page)

    /** Null when the page lacks the result container; a container without rows gives an empty list. */
    fun parseResults(html: String): List<SearchResult>? {
        val box = Jsoup.parse(html).selectFirst(list) ?: return null
        return box.select(row).map { r ->
            val names = files?.let { r.select(it).map { e -> e.text() } }
            SearchResult(
                r.select(title).text(),
                desc?.let { r.select(it).text() } ?: "",
                r.select(date).text(),
                r.select(size).text(),
                r.select(link).attr(linkAttr),
                key,
                names?.size ?: count?.let { r.select(it).text().toIntOrNull() } ?: 0,
                names,
            )
        }
    }
}
