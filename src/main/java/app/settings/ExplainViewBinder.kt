/*
 * Fills a text row from its ExplainItem and forwards taps on the whole row to the item's optional
 * callback.
 */
package app.settings

import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.databinding.ExplainBinding
import kotlinx.coroutines.launch

class ExplainViewBinder(binding: ExplainBinding) : BaseViewBinder<ExplainBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as ExplainItem
        binding.text.apply {
            text = item.text
            setTextColor(ContextCompat.getColor(context, item.textColor))
            // getDimension returns pixels, so px units avoid scaling the size twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(item.textSize))
        }
        binding.root.setOnClickListener {
            // Launched in the owner's lifecycle scope, so it is cancelled when that lifecycle
            // ends; a null onClick does nothing.
            adapter.lifecycleOwner.lifecycleScope.launch {
                item.onClick?.invoke()
            }
        }
    }
}
