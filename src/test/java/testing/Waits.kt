package testing

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (unless not [idle]) until [done] holds, for at most 15 s of real time. */
fun waitFor(what: String, idle: Boolean = true, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        if (idle) shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
