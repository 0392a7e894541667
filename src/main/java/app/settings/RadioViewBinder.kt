/*
 * Shows a RadioItem's title and optional subtitle. A tap opens RadioDialog on that same item, and
 * a selection runs the item's change callback and then rebinds the row.
 */
package app.settings

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.RadioBinding
import kotlinx.coroutines.launch

class RadioViewBinder(binding: RadioBinding) : BaseViewBinder<RadioBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as RadioItem
        binding.title.apply {
            text = item.title
        }
        // Recycled rows may arrive hidden or shown, so visibility is set in both branches; GONE
        // frees the space.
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
        binding.root.setOnClickListener {
            RadioDialog.showDialog(it.context) {
                this.item = item
                onSelect = {
                    adapter.lifecycleOwner.lifecycleScope.launch {
                        this@showDialog.item.onChanged?.invoke()
                        // Rebinding this position redraws the row so it reflects whatever the
                        // callback changed in the item.
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }
}
