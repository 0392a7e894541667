/*
 * The btshow site: paths like /search/ubuntu/2, with descriptions and per-file name lists.
 */
package app.search

class BtShowSearchSource : SearchSource(
    "btshow", "/search/%s/%d", "ul.results", "li.item", "h3 a", "a.mag", "span.size", "span.time",
    desc = "p.desc", files = "ul.files li",
)
