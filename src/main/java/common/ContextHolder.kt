/*
 * Holds the application; reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package common

import android.app.Application

object ContextHolder {
    lateinit var application: Application
}
