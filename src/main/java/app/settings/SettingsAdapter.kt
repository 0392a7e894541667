/*
 * Builds and shows a settings list from mixed row objects. createAdapter runs a Rows block to
 * collect the items, and getItemViewType maps each item class to a number. onCreateViewHolder
 * inflates the matching binding and binder for that number. Each binder's bind then receives the
 * position and this adapter, so it can read its item through getItem.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.databinding.*
import com.zennorex.app.torrentsearch.R

class SettingsAdapter(val lifecycleOwner: LifecycleOwner, private val items: List<Any>) :
    RecyclerView.Adapter<BaseViewBinder<*>>() {

    fun getItem(index: Int) = items[index]

    override fun getItemCount() = items.size

    /**
     * ToggleItem is tested before SummaryItem because it extends it. Any other object, RadioItem
     * included, gets type 5 and a RadioViewBinder.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is EmptyItem -> 0
        is TitleItem -> 1
        is ExplainItem -> 2
        is ToggleItem -> 3
        is SummaryItem -> 4
        else -> 5
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewBinder<*> {
        val i = LayoutInflater.from(parent.context)
        return when (viewType) {
            0 -> EmptyViewBinder(EmptyBinding.inflate(i, parent, false))
            1 -> TitleViewBinder(TitleBinding.inflate(i, parent, false))
            2 -> ExplainViewBinder(ExplainBinding.inflate(i, parent, false))
            3 -> ToggleViewBinder(ToggleBinding.inflate(i, parent, false))
            4 -> SummaryViewBinder(SummaryBinding.inflate(i, parent, false))
            else -> RadioViewBinder(RadioBinding.inflate(i, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewBinder<*>, position: Int) = holder.bind(position, this)

    class Rows(private val gap: Int) {
        val items = mutableListOf<Any>()

        // Adds the block's rows and then an EmptyItem of gap pixels, so every category ends with a
        // spacer.
        fun category(block: Rows.() -> Unit) {
            block()
            items += EmptyItem(gap)
        }

        fun summaryItem(block: SummaryItem.() -> Unit) { items += SummaryItem().apply(block) }

        fun toggleItem(block: ToggleItem.() -> Unit) { items += ToggleItem().apply(block) }
    }

    companion object {
        /**
         * The gap is read from the setting_gap dimension in pixels, and the activity also serves
         * as the lifecycle owner.
         */
        fun createAdapter(activity: AppCompatActivity, block: Rows.() -> Unit) = SettingsAdapter(
            activity, Rows(activity.resources.getDimensionPixelSize(R.dimen.setting_gap)).apply(block).items
        )
    }
}

abstract class BaseViewBinder<B : ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(index: Int, adapter: SettingsAdapter)
}
