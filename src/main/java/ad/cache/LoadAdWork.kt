/*
 * Connects a suspended caller to a load job launched in the given scope. The job runs
 * AdCache.loadAdInner, resumes the stored continuation with the result, and then drops the
 * reference. Cancelling the continuation clears that reference, so a later result is never
 * delivered. The running load is stopped only for reward ads.
 */
package ad.cache

import ad.core.AdType
import ad.loader.AdResult
import android.util.Log
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume

class LoadAdWork(
    private var continuation: CancellableContinuation<AdResult>?,
    private val scope: CoroutineScope
) {
    fun launchWork(request: AdRequest, adType: AdType) {
        val job = scope.launch {
            val result = AdCache.loadAdInner(request, adType)
            // Any exception thrown by resume is logged here instead of failing the scope's job.
            try {
                continuation?.resume(result)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Lang", e.message ?: "")
            }

            continuation = null
        }
        // For non-reward types the load keeps running after cancellation, and a successful result
        // is still cached by loadAdInner.
        continuation?.invokeOnCancellation {
            if (adType is AdType.Reward) {
                job.cancel()
            }
            continuation = null

        }
    }
}
