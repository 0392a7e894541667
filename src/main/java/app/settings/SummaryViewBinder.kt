/*
 * Binds a tappable summary row: a title and an optional subtitle styled from the SummaryItem's
 * color and dimension resources. Taps on the row run the item's optional callback in the adapter's
 * lifecycle scope.
 */
package app.settings

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.SummaryBinding
import kotlinx.coroutines.launch

class SummaryViewBinder(binding: SummaryBinding) : BaseViewBinder<SummaryBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as SummaryItem
        binding.title.apply {
            text = item.title
            setTextColor(ContextCompat.getColor(context, item.titleColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(item.titleSize))
        }
        // Visibility is set in both branches because recycled rows keep whatever the previous item
        // left; GONE collapses the empty line.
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
            // Cancelled with the owner's lifecycle; nothing runs when onClick is null.
            adapter.lifecycleOwner.lifecycleScope.launch {
                item.onClick?.invoke()
            }
        }
    }
}
