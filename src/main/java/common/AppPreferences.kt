/*
 * Opens the private app_preferences file from the application context on each call.
 */
package common

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {
    fun instance(): SharedPreferences =
        ContextHolder.application.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
}
