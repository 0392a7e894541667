/*
 * dispose cancels the held job, and restart only runs the given callback.
 */
package app.viewrequest

import kotlinx.coroutines.Job

class ViewTargetRequestDelegate(private val job: Job, private val onRestart: () -> Unit) {
    fun restart() = onRestart()

    fun dispose() = job.cancel()
}
