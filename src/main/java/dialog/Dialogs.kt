package dialog

import android.app.Dialog

object Dialogs {
    /** Shows [dialog] unless its activity is finishing. */
    @JvmStatic
    fun show(dialog: Dialog) {
        if (dialog.ownerActivity?.isFinishing != true) dialog.show()
    }
}
