/*
 * An app-wide main-thread scope; its SupervisorJob keeps one failed child from cancelling the
 * others.
 */
package common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object AppScope {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
}
