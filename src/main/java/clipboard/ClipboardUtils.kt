/*
 * Puts text on the system clipboard as a plain-text clip through the application context, using
 * the same text as the clip's label.
 */
package clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import common.ContextHolder

object ClipboardUtils {
    @JvmStatic
    fun copy(text: String) {
        val manager = ContextHolder.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(text, text))
    }
}
