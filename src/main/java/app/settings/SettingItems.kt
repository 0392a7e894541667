/*
 * Row models for the settings list. The fixed rows take their values in the constructor.
 * SummaryItem, ToggleItem and RadioItem carry mutable state that the adapter's binders read. Click
 * handlers are suspend actions.
 */
package app.settings

import com.zennorex.app.torrentsearch.R

typealias Action = suspend () -> Unit

class EmptyItem(val height: Int)

class TitleItem(
    val text: String,
    val textColor: Int = R.color.primary,
    val textSize: Int = R.dimen.setting_sub,
    val onClick: Action? = null
)

class ExplainItem(
    val text: String,
    val textColor: Int = R.color.setting_sub,
    val textSize: Int = R.dimen.setting_sub,
    val onClick: Action? = null
)

open class SummaryItem {
    @JvmField var title = ""
    var titleColor = R.color.setting_text
    var titleSize = R.dimen.setting_title
    var subtitle = ""
    var subtitleColor = R.color.setting_sub
    var subtitleSize = R.dimen.setting_sub
    @JvmField var onClick: Action? = null

    fun setTitle(t: String) { title = t }
    fun setSummary(s: String) { subtitle = s }
    fun setOnClick(a: Action) { onClick = a }
}

/**
 * Extends SummaryItem, so any type test must check for ToggleItem before it checks for
 * SummaryItem.
 */
class ToggleItem : SummaryItem() {
    var checkDrawable = R.drawable.setting_check
    @JvmField var checked = false
    @JvmField var onToggle: Action? = null
    var onSecondaryClick: Action? = null

    fun setChecked(c: Boolean) { checked = c }
    fun setOnToggle(a: Action) { onToggle = a }
}

class RadioItem(
    val title: String,
    val choices: List<String>,
    var chosen: Int = -1,
    val onChanged: Action? = null
) {
    var subtitleColor = R.color.setting_sub
    var subtitleSize = R.dimen.setting_sub
    /**
     * Empty when chosen lies outside choices, as with the default -1. For example, chosen 1 of
     * [Off, On] gives On.
     */
    val subtitle get() = choices.getOrElse(chosen) { "" }
}
