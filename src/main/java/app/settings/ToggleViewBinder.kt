/*
 * Binds a switchable setting row: a title, an optional subtitle and a checkbox that mirrors
 * ToggleItem.checked. Tapping the checkbox flips the item's flag, runs onToggle and rebinds the
 * row. Taps elsewhere on the row run onSecondaryClick instead, and both run in the adapter's
 * lifecycle scope.
 */
package app.settings

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.ToggleBinding
import kotlinx.coroutines.launch

class ToggleViewBinder(binding: ToggleBinding) : BaseViewBinder<ToggleBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as ToggleItem
        binding.title.apply {
            text = item.title
            setTextColor(ContextCompat.getColor(context, item.titleColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(item.titleSize))
        }
        if(item.subtitle.isEmpty()) {
            binding.subtitle.visibility = View.GONE
        }else{
            binding.subtitle.visibility = View.VISIBLE
            binding.subtitle.apply {
                text = item.subtitle
                setTextColor(ContextCompat.getColor(context, item.subtitleColor))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(item.subtitleSize))
            }
        }
        binding.checkbox.apply {
            setButtonDrawable(item.checkDrawable)
            // The item's flag, not the checkbox's own state, decides what is shown.
            isChecked = item.checked
            setOnClickListener {
                adapter.lifecycleOwner.lifecycleScope.launch {
                    // Flipped before onToggle so the callback sees the new value; for example,
                    // false becomes true.
                    item.checked = !item.checked
                    item.onToggle?.invoke()
                    // Rebinding resets isChecked from item.checked, keeping the checkbox and the
                    // model in step.
                    adapter.notifyItemChanged(index)
                }
            }
        }
        binding.root.setOnClickListener {
            adapter.lifecycleOwner.lifecycleScope.launch {
                item.onSecondaryClick?.invoke()
            }
        }
    }
}
