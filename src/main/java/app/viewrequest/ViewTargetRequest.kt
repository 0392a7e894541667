package app.viewrequest

import android.view.View
import app.image.ImageResult
import kotlinx.coroutines.Deferred

class ViewTargetRequest(val view: View, @Volatile var job: Deferred<ImageResult>) {
    fun restart(deferred: Deferred<ImageResult>) {
        job = deferred
    }
}
