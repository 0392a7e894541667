/*
 * The clm site: keyword and page are joined as /q/ubuntu_2, and file names are listed.
 */
package app.search

class ClmSearchSource : SearchSource(
    "clm", "/q/%s_%d", "div.ssbox", "dl.tbox", "dt a", "dd.sbar a", "span.size", "span.date",
    files = "dd.flist p",
)
