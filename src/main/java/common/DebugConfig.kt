/*
 * A single shared instance that reports whether the installed application is flagged debuggable.
 * It reads the ApplicationInfo flags on each call.
 */
package common

import android.content.pm.ApplicationInfo

class DebugConfig private constructor() {
    fun isDebug(): Boolean = ContextHolder.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    companion object {
        private val instance = DebugConfig()
        fun instance() = instance
    }
}
