/*
 * Binds a section title row from its TitleItem and passes row taps to the item's optional
 * callback.
 */
package app.settings

import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.TitleBinding
import kotlinx.coroutines.launch

class TitleViewBinder(binding: TitleBinding) : BaseViewBinder<TitleBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as TitleItem
        binding.text.apply {
            text = item.text
            setTextColor(ContextCompat.getColor(context, item.textColor))
            // Dimension resources resolve to pixels, hence the px unit.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(item.textSize))
        }
        binding.root.setOnClickListener {
            // Runs in the owner's lifecycle scope, so it is cancelled when that lifecycle ends.
            adapter.lifecycleOwner.lifecycleScope.launch {
                item.onClick?.invoke()
            }
        }
    }
}
