/*
 * The btdig site, with the excerpt used as the description and the file count read from
 * span.torrent_files.
 */
package app.search

class BtdigSearchSource : SearchSource(
    "btdig", "/search?order=0&q=%s&p=%d", "div.result-list", "div.one_result", "div.torrent_name a",
    "div.torrent_magnet a", "span.torrent_size", "span.torrent_age", desc = "div.torrent_excerpt",
    count = "span.torrent_files",
)
