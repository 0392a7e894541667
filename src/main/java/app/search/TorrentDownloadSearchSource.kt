/*
 * The torrentdownload site: rows lacking a td cell are skipped, and the description comes from
 * div.tt-desc.
 */
package app.search

class TorrentDownloadSearchSource : SearchSource(
    "torrentdownload", "/search?q=%s&p=%d", "table.table2", "tr:has(td)", "div.tt-name a", "a.m",
    "td.size", "td.age", desc = "div.tt-desc",
)
