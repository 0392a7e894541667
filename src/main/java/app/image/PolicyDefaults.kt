package app.image

import android.util.Log
import coil.util.Logger
import java.io.File

object PolicyDefaults {
    private const val MAX_OPEN_FILES = 800

    // Allowed while the process keeps file descriptors to spare.
    fun allowsFallback(logger: Logger?): Boolean {
        val open = File("/proc/self/fd").list()?.size ?: 0
        if (open < MAX_OPEN_FILES) return true
        logger?.log("PolicyDefaults", Log.WARN, "$open open file descriptors", null)
        return false
    }
}
