/*
 * Pairs a view with its image job; the volatile field lets any thread see the job that restart
 * sets.
 */
package app.viewrequest

import android.view.View
import coil.request.ImageResult
import kotlinx.coroutines.Deferred

class ViewTargetRequest(val view: View, @Volatile var job: Deferred<ImageResult>) {
    fun restart(deferred: Deferred<ImageResult>) {
        job = deferred
    }
}
