/*
 * Tests the image helpers on a Robolectric app. It covers drawable-to-bitmap conversion and
 * scaling, the large-image rule, the shared disk cache location, memory trimming, and the trim
 * listener's network tracking. It also checks the decode options, the replaceable clock, and how a
 * view's request manager reuses and cancels requests.
 */
package app.image

import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.graphics.Bitmap
import android.graphics.Bitmap.Config.*
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import app.viewrequest.ViewTargetRequestDelegate
import app.viewrequest.ViewTargetRequestManager
import coil.decode.ExifOrientationPolicy.*
import coil.request.ImageResult
import coil.size.Dimension.*
import coil.size.Scale.*
import coil.size.Size
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import loader.DefaultImageLoader
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StubRunner

@RunWith(StubRunner::class)
class ImageHelpersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Both dimensions undefined, as for a request with no target size.
     */
    private val any = Size(Undefined, Undefined)
    private fun size(w: Int, h: Int) = Size(Pixels(w), Pixels(h))
    private fun dims(b: Bitmap) = listOf(b.width, b.height)

    @Test
    fun toBitmap() {
        val bmp = Bitmap.createBitmap(100, 50, ARGB_8888)
        val d = BitmapDrawable(app.resources, bmp)
        val c = DrawableConverter.INSTANCE
        // An exact size with no config returns the drawable's own bitmap; with the last flag true
        // it is returned even for a 7×7 target.
        assertSame(bmp, c.toBitmap(d, null, size(100, 50), FIT, false))
        assertSame(bmp, c.toBitmap(d, ARGB_8888, size(7, 7), FIT, true))
        // FIT scales 100×50 by min(200/100, 200/50) = 2 to 200×100; FILL uses the max, 4, giving
        // 400×200; with only width 50 defined the result is 50×25.
        assertEquals(listOf(200, 100), dims(c.toBitmap(d, ARGB_8888, size(200, 200), FIT, false)))
        assertEquals(listOf(400, 200), dims(c.toBitmap(d, ARGB_8888, size(200, 200), FILL, false)))
        assertEquals(listOf(50, 25), dims(c.toBitmap(d, ARGB_8888, Size(Pixels(50), Undefined), FILL, false)))
        // A different config forces a new bitmap, which keeps the intrinsic size when no target is
        // given.
        val other = c.toBitmap(d, RGB_565, any, FIT, false)
        assertEquals(listOf(100, 50), dims(other))
        assertEquals(RGB_565, other.config)
        val color = ColorDrawable(0).apply { setBounds(1, 2, 3, 4) }
        // A ColorDrawable has no intrinsic size, so 512×512 is used, and its bounds are restored
        // after drawing.
        assertEquals(listOf(512, 512), dims(c.toBitmap(color, null, any, FIT, false)))
        assertEquals(Rect(1, 2, 3, 4), color.bounds)
    }

    @Test
    fun sizeCheckPolicy() {
        val p = SizeCheckPolicy(null)
        // Only sizes above 100 pixels on both sides, or undefined ones, count as large.
        assertTrue(p.isLargeImage(size(101, 101)) && p.isLargeImage(any))
        assertFalse(p.isLargeImage(size(100, 101)) || p.isLargeImage(size(101, 100)))
        assertTrue(p.isFallbackAllowed())
    }

    @Test
    fun imageCache() {
        // Clearing the holder forces a fresh cache, which the next call must return again.
        ImageCacheHolder.cache = null
        val cache = ImageCacheHolder.INSTANCE.getCache(app)
        assertSame(cache, ImageCacheHolder.INSTANCE.getCache(app))
        assertEquals(File(app.cacheDir, "image_cache"), cache.directory.toFile())
    }

    @Test
    fun memoryTrim() {
        val loader = DefaultImageLoader(app)
        val cache = loader.memoryCache
        // Four 10×10 ARGB_8888 bitmaps cost 400 bytes each, 1600 in all; RUNNING_LOW trims to 800,
        // leaving two, and onLowMemory is expected to empty the cache.
        repeat(4) { cache.put("$it", Bitmap.createBitmap(10, 10, ARGB_8888)) }
        app.onTrimMemory(TRIM_MEMORY_RUNNING_LOW)
        assertEquals(2, cache.snapshot().size)
        app.onLowMemory()
        assertEquals(0, cache.snapshot().size)

        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val net = cm.activeNetwork!!
        val l = MemoryTrimListener(loader, app, true)
        val s = shadowOf(cm)
        // The callback count before the owner goes away, so the last assertion can show that one
        // callback was unregistered.
        val n = s.networkCallbacks.size
        s.networkCallbacks.forEach { it.onLost(net) }
        assertFalse(l.isConnected)
        s.networkCallbacks.forEach { it.onAvailable(net) }
        assertTrue(l.isConnected)
        // With the owner reference cleared, the next event is expected to release the listener: it
        // unregisters its network callback, ignores the disconnect and sets released.
        l.owner.clear()
        l.onConnectivityChanged(false)
        l.onTrimMemory(TRIM_MEMORY_RUNNING_LOW)
        assertTrue(l.isConnected && l.released.get())
        assertEquals(n - 1, s.networkCallbacks.size)
    }

    @Test
    fun decodeOptionsAndClock() {
        fun DecodeOptions.all() = listOf(isMemoryEnabled, isDiskEnabled, isNetworkEnabled, inSampleSize, precision)
        // The sixth argument decides the result, not the first three flags: 0x18 yields disabled
        // caches, sample size 4 and RESPECT_PERFORMANCE, and 7 yields enabled caches, 1 and
        // IGNORE.
        assertEquals(listOf(false, false, false, 4, RESPECT_PERFORMANCE), DecodeOptions(false, false, false, 1, IGNORE, 0x18, null).all())
        assertEquals(listOf(true, true, true, 1, IGNORE), DecodeOptions(false, false, false, 1, IGNORE, 7, null).all())
        val old = Clock.clock
        // Clock.clock is global, so the original is put back for later tests.
        Clock.clock = { 42L }
        assertEquals(42L, Clock.INSTANCE.now())
        Clock.clock = old
    }

    @Test
    fun viewRequests() {
        val v = View(app)
        val m = ViewTargetRequestManager(v)
        val d = List(3) { CompletableDeferred<ImageResult>() }
        // Without a delegate, each call creates a new request.
        val first = m.newRequest(d[0])
        val last = m.newRequest(d[1])
        assertNotSame(first, last)
        var restarts = 0
        val job = Job()
        m.setDelegate(ViewTargetRequestDelegate(job) { restarts++ })
        // Attaching the view restarts the delegate's request once.
        m.onViewAttachedToWindow(v)
        assertEquals(1, restarts)
        // After the restart, the current request object is reused once with its job swapped to the
        // new deferred; the call after that creates a new request.
        assertSame(last, m.newRequest(d[2]))
        assertSame(d[2], last.job)
        assertNotSame(last, m.newRequest(d[2]))
        // After dispose and an idle main looper the delegate's job is cancelled, and a later
        // attach no longer restarts anything.
        m.dispose()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(job.isCancelled)
        m.onViewAttachedToWindow(v)
        assertEquals(1, restarts)
    }
}
