/*
 * One search hit as parsed strings plus optional file names; torrentInfo starts null and is set
 * once a preview loads.
 */
package model

import torrent.TorrentInfo

class SearchResult(
    val title: String,
    val description: String,
    val date: String,
    val size: String,
    val link: String,
    val source: String,
    val fileCount: Int = 0,
    val files: List<String>? = null,
) {
    var torrentInfo: TorrentInfo? = null
}
