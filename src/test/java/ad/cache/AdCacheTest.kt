/*
 * Tests the ad cache. Concurrent loads should share one cached ad per position, failures should be
 * logged to analytics and left uncached, and destroy calls should remove only ads tied to the
 * given owner or past their limits. Tests seed AdCache.adsByPosition directly with put, and run
 * loads on the main dispatcher through onMain, which drives Robolectric's main looper by hand.
 */
package ad.cache

import ad.core.AdType
import ad.data.NativeAdData
import ad.loader.AdLoader
import android.os.Looper.getMainLooper
import android.widget.FrameLayout
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stub.StubRunner

@RunWith(StubRunner::class)
class AdCacheTest {
    /**
     * The cache is shared static state, so every test starts from an empty map.
     */
    @Before
    fun clear() = AdCache.adsByPosition.clear()

    /**
     * Dispatchers.Main only progresses here when the main looper is idled, so the loop idles it
     * and sleeps 20 ms up to 250 times, about five seconds, before check fails.
     */
    private fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        val d = CoroutineScope(Dispatchers.Main).async(block = block)
        var n = 0
        while (!d.isCompleted && n++ < 250) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
        check(d.isCompleted)
        // The deferred is already complete, so runBlocking only unwraps its value or rethrows its
        // exception.
        return runBlocking { d.await() }
    }

    private fun req(pos: String, owner: Int) = AdRequest.Builder().adUnitId("u").placement(pos).ownerId(owner).build()

    /**
     * Adds an ad straight to the position's list, creating the list on first use; passing -1 for
     * timeout or refresh makes the ad count as past that limit, as the assertions show.
     */
    private fun put(pos: String, index: Int, timeout: Long = 300_000, refresh: Long = 60_000) =
        CachedAd(pos, AdType.Native, index, NativeAdData(), timeout, refresh)
            .also { AdCache.adsByPosition.getOrPut(pos) { CopyOnWriteArrayList() }.add(it) }

    /**
     * Records the ad as shown to owner by showing its data in a throwaway container.
     */
    private fun CachedAd.showTo(owner: Int) =
        (data as NativeAdData).show(FrameLayout(RuntimeEnvironment.getApplication()), "medium", owner)

    @Test
    fun loadsOncePerPositionAndServesTheCache() {
        val (a, b) = onMain {
            // Both loads start before either finishes, so a single list entry and one shared ad
            // mean the second load reused the first.
            val x = async { AdCache.loadNative(req("p", 1)) }
            val y = async { AdCache.loadNative(req("p", 1)) }
            x.await() to y.await()
        }
        val ad = (a as NativeLoadResult.Success).ad
        assertEquals("u", ad.adUnitId)
        assertSame(ad, (b as NativeLoadResult.Success).ad)
        assertEquals(1, AdCache.adsByPosition["p"]!!.size)
        // Shown to owner 1 past its refresh interval: owner 1 gets a new ad, owner 2 the cached one.
        AdCache.adsByPosition.clear()
        val old = put("p", 1, refresh = -1).apply { showTo(1) }
        val r1 = onMain { AdCache.loadNative(req("p", 1)) } as NativeLoadResult.Success
        val r2 = onMain { AdCache.loadNative(req("p", 2)) } as NativeLoadResult.Success
        assertNotSame(old.data, r1.ad)
        assertSame(old.data, r2.ad)
        // Interstitial and reward loads for other positions succeed too.
        assertTrue(onMain { AdCache.loadInterstitialAd(req("i", 1)) } is InterstitialLoadResult.Success)
        assertTrue(onMain { AdCache.loadRewardAd(req("r", 1)) } is RewardLoadResult.Success)
    }

    @Test
    fun failureIsTrackedAndNotCached() {
        // failNext makes the stub loader fail; the test sets it again before the reward load.
        AdLoader.failNext = true
        val f = onMain { AdCache.loadNative(req("f", 1)) } as NativeLoadResult.Failure
        assertEquals(3, f.code)
        assertNull(AdCache.adsByPosition["f"])
        // The analytics event name carries the position, so a failure at f logs a message starting
        // ad_fail_f.
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("ad_fail_f") })
        AdLoader.failNext = true
        assertTrue(onMain { AdCache.loadRewardAd(req("f", 1)) } is RewardLoadResult.Failure)
    }

    @Test
    fun destroyAdsReleasesOnlyTheOwnersAdsOfThePosition() {
        val byIndex = put("p", 1)
        val bySlot = put("p", 2).apply { showTo(1) }
        val other = put("p", 2)
        val elsewhere = put("q", 1)
        // Expected to remove ads at p whose index equals the owner or that were shown to it, and
        // to leave other positions untouched.
        AdCache.destroyAds("p", 1)
        assertEquals(listOf(other), AdCache.adsByPosition["p"])
        assertEquals(listOf(elsewhere), AdCache.adsByPosition["q"])
        assertTrue(byIndex.data.destroyed && bySlot.data.destroyed && !other.data.destroyed)
    }

    @Test
    fun destroyExpiredRemovesOnlyExpiredAds() {
        val timedOut = put("p", 1, timeout = -1)
        val fresh = put("p", 1)
        val refreshed = put("p", 1, refresh = -1).apply { showTo(5) }
        // Owner 6 never saw the refreshed ad, so only the timed-out one goes; for owner 5, who saw
        // it, the refreshed ad expires too, along with the new timed-out ad.
        AdCache.destroyExpiredAds("p", 6)
        assertEquals(listOf(fresh, refreshed), AdCache.adsByPosition["p"])
        assertTrue(timedOut.data.destroyed)
        put("p", 1, timeout = -1)
        AdCache.destroyExpiredAdsSorted("p", 5)
        assertEquals(listOf(fresh), AdCache.adsByPosition["p"])
        assertTrue(refreshed.data.destroyed)
    }
}
