/*
 * The nyaa site: every body row is a result, and the file count comes from td.files.
 */
package app.search

class NyaaSearchSource : SearchSource(
    "nyaa", "/?f=0&q=%s&p=%d", "table.torrent-list tbody", "tr", "td.name a", "td.links a", "td.size", "td.date",
    count = "td.files",
)
