/*
 * Shows a single-choice dialog for a RadioItem, and the configure block must set item. A chosen of
 * -1 preselects no row. Picking a row stores its index in item.chosen, closes the dialog and then
 * calls onSelect.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context

class RadioDialog {
    lateinit var item: RadioItem
    var onSelect: () -> Unit = {}

    companion object {
        fun showDialog(context: Context, block: RadioDialog.() -> Unit) {
            val d = RadioDialog().apply(block)
            AlertDialog.Builder(context).setTitle(d.item.title)
                .setSingleChoiceItems(d.item.choices.toTypedArray(), d.item.chosen) { dialog, which ->
                    d.item.chosen = which
                    dialog.dismiss()
                    d.onSelect()
                }.show()
        }
    }
}
