package app.viewrequest

import android.view.View
import app.image.ImageUtils
import coil.request.ImageResult
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
internal class ViewTargetRequestManager(
    private val view: View
) : View.OnAttachStateChangeListener {

    private var job: Job? = null
    private var lastRequest: ViewTargetRequest? = null
    private var delegate: ViewTargetRequestDelegate? = null
    private var isRestartPending: Boolean = false

    @Synchronized
    fun dispose() {
        // Cancel the current job
        job?.cancel()
        // Clearing the delegate is posted to the main thread; with `immediate` it runs in place
        // when dispose() is already called there.
        job = GlobalScope.launch(Dispatchers.Main.immediate) {
            setDelegate(null)
        }
        lastRequest = null
    }

    @Synchronized
    fun newRequest(deferred: Deferred<ImageResult>): ViewTargetRequest {
        // Reuse the existing request if a restart is pending on the main thread.
        val lastRequest = lastRequest
        // Only a main-thread call made after onViewAttachedToWindow flagged a restart reuses the
        // last request. The flag is cleared so only one call reuses it.
        if (lastRequest != null && ImageUtils.isMainThread() && isRestartPending) {
            isRestartPending = false
            lastRequest.restart(deferred)
            return lastRequest
        }

        // Otherwise cancel the old request and replace it.
        job?.cancel()
        // Cleared so a later dispose() does not cancel a job that belonged to the replaced
        // request.
        job = null
        val newRequest = ViewTargetRequest(view, deferred)
        this.lastRequest = newRequest
        return newRequest
    }

    fun setDelegate(delegate: ViewTargetRequestDelegate?) {
        // Dispose the old delegate.
        this.delegate?.dispose()

        // Assign the new delegate.
        this.delegate = delegate
    }

    /**
     * With no delegate set there is nothing to restart, so no restart is flagged.
     */
    override fun onViewAttachedToWindow(view: View) {
        val delegate = delegate ?: return

        // Mark a restart as pending and restart the request.
        isRestartPending = true
        delegate.restart()
    }

    override fun onViewDetachedFromWindow(view: View) {
        // Dispose the delegate.
        delegate?.dispose()
    }
}
