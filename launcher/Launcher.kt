// The start command's host part (README): Robolectric creates the real App against the stand-in
// server and launches SearchActivity; with -Dkeyword=... it submits that keyword and waits for the
// results. It prints the rows the list shows and writes a screenshot (-Dscreenshot, default
// target/screenshot.png). Not part of the test run: run it with -Dtest=Launcher.
package launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.zennorex.app.torrentsearch.R
import com.zennorex.app.torrentsearch.search.SearchActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stub.StubRunner

@RunWith(StubRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Launcher {
    @Test
    fun launch() {
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = activity.requireViewById<RecyclerView>(R.id.listView)
        val keyword = System.getProperty("keyword").orEmpty()
        if (keyword.isNotEmpty()) {
            activity.requireViewById<SearchView>(R.id.searchView).setQuery(keyword, true)
        }
        // Waits until the list has stopped changing for two seconds (at most 30 s).
        var count = -1
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 30_000
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2_000) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = list.adapter?.itemCount ?: 0
            if (now != count) {
                count = now
                stableSince = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        val root = activity.window.decorView
        println("Search screen: ${if (keyword.isEmpty()) "no keyword" else "keyword \"$keyword\""}, $count rows")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  ${row.requireViewById<TextView>(R.id.title).text} | ${row.requireViewById<TextView>(R.id.summary).text}")
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot") ?: "target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
