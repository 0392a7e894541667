package torrent

/** [files] are the preview's image addresses. */
class TorrentInfo(val title: String, val files: List<String>?)
