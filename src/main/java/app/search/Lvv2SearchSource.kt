/*
 * The lvv2 site: the magnet link is read from the data-magnet attribute instead of href.
 */
package app.search

class Lvv2SearchSource : SearchSource(
    "lvv2", "/s/%s-%d.html", "div#list", "div.row", "div.t", "div.dl a", "div.info b", "div.info i",
    linkAttr = "data-magnet",
)
