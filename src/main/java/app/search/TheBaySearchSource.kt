/*
 * The theBay site: only table rows holding a div.detName count as results.
 */
package app.search

class TheBaySearchSource : SearchSource(
    "theBay", "/search.php?q=%s&page=%d", "table#searchResult", "tr:has(div.detName)", "div.detName",
    "a.magnet", "span.sz", "span.up", count = "td.fc",
)
