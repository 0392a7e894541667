/*
 * The clzz site: the date is the item-bar span that is not the size pill.
 */
package app.search

class ClzzSearchSource : SearchSource(
    "clzz", "/list/%s/%d/", "div.search-list", "div.search-item", "div.item-title a", "a.download",
    "span.cpill", "div.item-bar span:not(.cpill)", files = "div.item-list li",
)
