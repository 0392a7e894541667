/*
 * Uses the application context, so callers need no Context.
 */
package util

import android.widget.Toast
import common.ContextHolder

object Toasts {
    fun show(resId: Int) {
        Toast.makeText(ContextHolder.application, resId, Toast.LENGTH_SHORT).show()
    }
}
