/*
 * Keeps decoded bitmaps in a memory cache sized in bytes, and shrinks or empties it when the
 * system reports memory pressure through the registered trim listener.
 */
package loader

import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import app.image.MemoryTrimListener

@Suppress("DEPRECATION")
class DefaultImageLoader(context: Context) {
    /**
     * The budget is an eighth of the heap in bytes, because sizeOf counts allocation bytes; with a
     * 256 MB heap the cache holds 32 MB.
     */
    val memoryCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.allocationByteCount
    }

    init {
        MemoryTrimListener(this, context, true).register()
    }

    fun trimMemory(level: Int) {
        // Background levels and above clear everything; lower levels down to RUNNING_LOW halve the
        // byte total, e.g. 1600 bytes trims to 800.
        if (level >= TRIM_MEMORY_BACKGROUND) memoryCache.evictAll()
        else if (level >= TRIM_MEMORY_RUNNING_LOW) memoryCache.trimToSize(memoryCache.size() / 2)
    }
}
