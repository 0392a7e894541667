/*
 * Gives a blank settings row the height stored in its EmptyItem.
 */
package app.settings

import app.databinding.EmptyBinding

class EmptyViewBinder(binding: EmptyBinding) : BaseViewBinder<EmptyBinding>(binding) {

    override fun bind(index: Int, adapter: SettingsAdapter) {
        val item = adapter.getItem(index) as EmptyItem
        binding.root.apply {
            val params = layoutParams
            params.height = item.height
            // Assigning the params back makes the view request a new layout, so the new height
            // takes effect.
            layoutParams = params
        }
    }
}
