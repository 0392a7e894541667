// The start command's host part (README): Robolectric creates the real App against the stand-in
// server and launches SearchActivity. With -Dkeyword=... it submits that keyword; with
// -Dtap=step,step,... it then taps, one step after another, "row:N" (the N-th row shown in the
// screen's list) or a view id (e.g. previewButton, settingBtn, checkbox) in the dialog on top, else in
// the activity; an activity of the app that a tap starts is launched and taps go on there. It prints
// what the screen shows and writes a screenshot (-Dscreenshot, default target/screenshot.png).
// Not part of the test run: run it with -Dtest=Launcher.
package launcher

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.zennorex.app.torrentsearch.R
import com.zennorex.app.torrentsearch.search.SearchActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.StubRunner

@RunWith(StubRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Launcher {
    // The controller follows the activity when it is recreated (as a night mode switch does).
    private var controller: ActivityController<out Activity> = Robolectric.buildActivity(SearchActivity::class.java).setup()
    private val activity get() = controller.get()

    private fun top(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: activity.window.decorView

    /** Runs the app until nothing has changed on screen for two seconds (at most 30 s). */
    private fun settle() {
        var last = ""
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 30_000
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - stableSince < 2_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val now = texts(top()).joinToString()
            if (now != last) {
                last = now
                stableSince = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is RecyclerView -> (0 until view.childCount).map { "- " + texts(view.getChildAt(it)).joinToString(" | ") }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun tap(step: String) {
        val target = if (step.startsWith("row:")) {
            find(top(), RecyclerView::class.java)!!.getChildAt(step.substring(4).toInt())
        } else {
            top().requireViewById(activity.resources.getIdentifier(step, "id", activity.packageName))
        }
        target.performClick()
        val started = shadowOf(activity).nextStartedActivity ?: return
        val component = started.component
        if (component?.packageName == activity.packageName) {
            controller = Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), started).setup()
        } else {
            println("Started: $started")
        }
    }

    @Test
    fun launch() {
        val keyword = System.getProperty("keyword").orEmpty()
        if (keyword.isNotEmpty()) {
            activity.requireViewById<SearchView>(R.id.searchView).setQuery(keyword, true)
        }
        settle()
        for (step in System.getProperty("tap").orEmpty().split(',').filter { it.isNotBlank() }) {
            println("Tap: $step")
            val toasts = ShadowToast.shownToastCount()
            tap(step.trim())
            settle()
            if (ShadowToast.shownToastCount() > toasts) println("Toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        println("${activity.javaClass.simpleName} shows:")
        texts(activity.window.decorView).forEach { println("  $it") }
        val dialog = top()
        if (dialog !== activity.window.decorView) {
            println("Dialog on top shows:")
            texts(dialog).forEach { println("  $it") }
        }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (dialog !== root) {
            canvas.drawARGB(0x80, 0, 0, 0)
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val file = File(System.getProperty("screenshot") ?: "target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
