/*
 * A RecyclerView adapter base that owns the item list while subclasses supply view holders.
 * setItems and clear refresh every row, and addItems reports only the appended range.
 */
package adapter

import androidx.recyclerview.widget.RecyclerView

abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    val items = mutableListOf<T>()

    fun getItem(position: Int): T = items[position]

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<T>) {
        // Taken before adding: with 5 items and 3 new ones, positions 5 to 7 are reported as
        // inserted.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
