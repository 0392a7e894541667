// Stands in for the services the app talks to: the eight search sites, the two mirrors of the
// URL list and blacklist, and the preview service with its images. client() sends every request
// here with the original host in the Host header, which picks the service. Answers are computed
// from the request and the files in stubs/server/data.
package stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class StubServer private constructor(private val http: HttpServer) {
    // Hosts that answer 503: down += "mirror1.example"
    val down: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val port get() = http.address.port

    fun client(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val r = chain.request()
        chain.proceed(r.newBuilder().header("Host", r.url.host)
            .url(r.url.newBuilder().scheme("http").host("127.0.0.1").port(port).build()).build())
    }.build()

    fun stop() = http.stop(0)

    private class Item(val title: String, val desc: String, val size: String, val date: String,
                       val hash: String, val files: List<String>, val sites: List<String>) {
        val magnet = "magnet:?xt=urn:btih:$hash"
        fun files(tag: String) = files.joinToString("") { "<$tag>$it</$tag>" }
    }

    // path matches a search address (keyword, page); row writes one result in the site's markup.
    private class Site(path: String, val perPage: Int, val head: String, val tail: String, val row: (Item) -> String) {
        val path = Regex(path)
    }

    private val data = File("stubs/server/data")
    private fun strings(a: JSONArray) = List(a.length()) { a.getString(it) }
    private val catalog = JSONArray(File(data, "catalog.json").readText()).let { a ->
        List(a.length()) {
            val o = a.getJSONObject(it)
            Item(o.getString("title"), o.getString("desc"), o.getString("size"), o.getString("date"),
                o.getString("hash"), strings(o.getJSONArray("files")), strings(o.getJSONArray("sites")))
        }
    }
    private val mirrors = mapOf("mirror1.example" to "/lists/raw/master/", "mirror2.example" to "/lists/master/")
    private val sites = mapOf(
        "btshow" to Site("/search/([^/]+)/(\\d+)", 3, "<ul class='results'>", "</ul>") {
            "<li class='item'><h3><a>${it.title}</a></h3><p class='desc'>${it.desc}</p>" +
                "<span class='size'>${it.size}</span> <span class='time'>${it.date}</span> " +
                "<a class='mag' href='${it.magnet}'>M</a><ul class='files'>${it.files("li")}</ul></li>"
        },
        "nyaa" to Site("/\\?f=0&q=([^&]*)&p=(\\d+)", 4, "<table class='torrent-list'><thead><tr><th>Name</th></tr></thead><tbody>", "</tbody></table>") {
            "<tr><td class='name'><a>${it.title}</a></td><td class='links'>" +
                "<a href='${it.magnet}'>M</a></td><td class='size'>${it.size}</td><td class='date'>${it.date}" +
                "</td><td class='files'>${it.files.size}</td></tr>"
        },
        "thebay" to Site("/search\\.php\\?q=([^&]*)&page=(\\d+)", 2,
            "<table id='searchResult'><tr><th>Name</th></tr>", "</table>") {
            "<tr><td><div class='detName'>${it.title}</div><a class='magnet' href='${it.magnet}'>" +
                "Get</a> <span class='sz'>${it.size}</span> <span class='up'>${it.date}</span></td>" +
                "<td class='fc'>${it.files.size}</td></tr>"
        },
        "lvv2" to Site("/s/([^/]+)-(\\d+)\\.html", 3, "<div id='list'>", "</div>") {
            "<div class='row'><div class='t'>${it.title}</div><div class='info'><b>${it.size}</b> " +
                "<i>${it.date}</i></div><div class='dl'><a data-magnet='${it.magnet}'>M</a></div></div>"
        },
        "torrentdownload" to Site("/search\\?q=([^&]*)&p=(\\d+)", 2,
            "<table class='table2'><tr><th>Name</th></tr>", "</table>") {
            "<tr><td><div class='tt-name'><a>${it.title}</a></div><div class='tt-desc'>" +
                "${it.desc}</div></td><td class='age'>${it.date}</td><td class='size'>${it.size}</td>" +
                "<td><a class='m' href='${it.magnet}'>M</a></td></tr>"
        },
        "clzz" to Site("/list/([^/]+)/(\\d+)/", 3, "<div class='search-list'>", "</div>") {
            "<div class='search-item'><div class='item-title'><h3><a>${it.title}</a>" +
                "</h3></div><div class='item-list'><ul>${it.files("li")}</ul></div><div class='item-bar'>" +
                "<span class='cpill'>${it.size}</span> <span>${it.date}</span> " +
                "<a class='download' href='${it.magnet}'>M</a></div></div>"
        },
        "clm" to Site("/q/([^/]+)_(\\d+)", 2, "<div class='ssbox'>", "</div>") {
            "<dl class='tbox'><dt><a>${it.title}</a></dt><dd class='flist'>${it.files("p")}" +
                "</dd><dd class='sbar'><a href='${it.magnet}'>M</a> <span class='size'>${it.size}</span> " +
                "<span class='date'>${it.date}</span></dd></dl>"
        },
        "btdig" to Site("/search\\?order=0&q=([^&]*)&p=(\\d+)", 4, "<div class='result-list'>", "</div>") {
            "<div class='one_result'><div class='torrent_name'><a>${it.title}</a></div>" +
                "<div class='torrent_excerpt'>${it.desc}</div><span class='torrent_size'>${it.size}</span> " +
                "<span class='torrent_files'>${it.files.size}</span> <span class='torrent_age'>${it.date}</span>" +
                "<div class='torrent_magnet'><a href='${it.magnet}'>M</a></div></div>"
        },
    )
    // A site answers at <key>.example and at its address in the URL list.
    private val siteHosts = sites.keys.associateBy { "$it.example" } +
        JSONArray(File(data, "listUrls.txt").readText()).let { a ->
            List(a.length()) { a.getJSONObject(it) }.associate { URI(it.getString("url")).host.lowercase() to it.getString("key").lowercase() }
        }

    private fun search(key: String, uri: URI): ByteArray? {
        val site = sites.getValue(key)
        val m = site.path.matchEntire(uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")) ?: return null
        val word = URLDecoder.decode(m.groupValues[1], "UTF-8")
        val rows = catalog.filter { it.sites.any { s -> s.equals(key, true) } && it.title.contains(word, true) }
            .drop((m.groupValues[2].toInt() - 1) * site.perPage).take(site.perPage)
        return "<html><body>${site.head}${rows.joinToString("") { site.row(it) }}${site.tail}</body></html>".toByteArray()
    }

    private fun preview(query: String?): ByteArray {
        val hash = Regex("btih:(\\w{40})").find(URLDecoder.decode(query ?: "", "UTF-8"))?.groupValues?.get(1)
        val item = catalog.find { it.hash.equals(hash, true) }
            ?: return JSONObject().put("error", "Unknown torrent").toString().toByteArray()
        val images = item.files.indices.take(4).map { "https://whatslink.example/img/${item.hash}/$it.png" }
        return JSONObject().put("title", item.title).put("images", JSONArray(images)).toString().toByteArray()
    }

    private fun png(path: String): ByteArray {
        val img = BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 160, 90, IntArray(160 * 90) { path.hashCode() }, 0, 160)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun handle(x: HttpExchange) {
        val host = x.requestHeaders.getFirst("Host").substringBefore(':').lowercase()
        val uri = x.requestURI
        val path = uri.rawPath
        val body = try {
            when {
                host in down -> null
                host in mirrors -> Regex(mirrors[host] + "(listUrls|blackkey)\\.txt").matchEntire(path)
                    ?.let { File(data, path.substringAfterLast('/')).readBytes() }
                host == "whatslink.example" && path == "/api/preview" -> preview(uri.rawQuery)
                host == "whatslink.example" && path.startsWith("/img/") -> png(path)
                else -> siteHosts[host]?.let { search(it, uri) }
            }
        } catch (e: Exception) {
            null
        }
        if (body == null) {
            x.sendResponseHeaders(if (host in down) 503 else 404, -1)
        } else {
            x.sendResponseHeaders(200, body.size.toLong())
            x.responseBody.write(body)
        }
        x.close()
    }

    companion object {
        fun start(): StubServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val server = StubServer(http)
            http.createContext("/", server::handle)
            http.start()
            return server
        }
    }
}
