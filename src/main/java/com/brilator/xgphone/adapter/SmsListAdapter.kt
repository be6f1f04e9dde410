/*
 * Backs a RecyclerView list of SMS rows that can be swiped open to delete and switched into a
 * multi-select mode. The adapter holds the rows, a selection-mode flag and a set of selected
 * positions. Each row's click listeners call back into the adapter's own toggleSelection,
 * onItemClick or onDeleteClick. Selection is tracked by index rather than by item, so methods that
 * change the list have to rebuild or clear that set. Every method that changes the selection
 * reports the new count through onSelectionChanged.
 */
package com.brilator.xgphone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brilator.xgphone.R
import com.brilator.xgphone.model.NumberDisplayOption
import com.brilator.xgphone.model.SmsItem
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class SmsListAdapter(
    private val onItemClick: ((SmsItem) -> Unit)? = null,
    private val onDeleteClick: ((SmsItem, Int) -> Unit)? = null,
    private val onSelectionChanged: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<SmsItem>()
    private var selectionMode = false
    /**
     * Holds adapter indices, not ids. addItem and removeItem leave this set unchanged, so after
     * removeItem a stored index can point at a different row.
     */
    private val selectedPositions = mutableSetOf<Int>()

    fun setData(newItems: List<SmsItem>) {
        items.clear()
        items.addAll(newItems)
        // Loading new rows ends selection mode because old indices would refer to other rows.
        // onSelectionChanged is not called here.
        selectionMode = false
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun addItem(item: SmsItem) {
        items.add(item)
        // The new row is always appended, so its index is the last one.
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(position: Int) {
        // An index outside the list is ignored, with no notification.
        if (position in items.indices) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clearAll() {
        items.clear()
        selectionMode = false
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_sms, parent, false)
        return SmsViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SmsViewHolder -> {
                holder.bind(items[position], position)
            }
        }
    }


    override fun getItemCount(): Int = items.size

    fun enterSelectionMode() {
        selectionMode = true
        selectedPositions.clear()
        // A full rebind is needed so every row shows its checkbox and turns swiping off, not just
        // the visible ones already changed.
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedPositions.size)
    }

    fun exitSelectionMode() {
        selectionMode = false
        selectedPositions.clear()
        notifyDataSetChanged()
        onSelectionChanged?.invoke(0)
    }

    fun toggleSelection(position: Int) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
        // Only the touched row is rebound, which redraws its checkbox and its isSelected state.
        notifyItemChanged(position)
        onSelectionChanged?.invoke(selectedPositions.size)
    }

    fun selectAll() {
        selectedPositions.clear()
        for (i in items.indices) {
            selectedPositions.add(i)
        }
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedPositions.size)
    }


    fun deselectAll() {
        selectedPositions.clear()
        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedPositions.size)
    }

    fun getSelectedCount(): Int = selectedPositions.size

    /**
     * Returned highest first, so a caller removing rows one at a time by index does not shift the
     * indices it has yet to remove.
     */
    fun getSelectedPositions(): List<Int> =
        selectedPositions.sortedDescending() // 从大到小

    /**
     * Stale indices past the end are dropped. The order follows the set's insertion order, which
     * is the order rows were selected.
     */
    fun getSelectedItemIds(): List<Int> =
        selectedPositions
            .mapNotNull { position ->
                if (position in items.indices) {
                    items[position].id
                } else null
            }

    fun getCurrentItemIds(): List<Int> = items.map { it.id }

    fun getTotalCount(): Int = items.size

    /**
     * An empty list is never reported as all selected, even though 0 equals 0.
     */
    fun isAllSelected(): Boolean = selectedPositions.size == items.size && items.isNotEmpty()


    fun removeItems(positions: List<Int>) {
        // Removing from the highest index down keeps lower indices valid. For example, removing
        // [1, 3] from five rows removes 3 first, then 1.
        positions.sortedDescending().forEach { p ->
            if (p in items.indices) {
                items.removeAt(p)
                selectedPositions.remove(p)
            }
        }
        // Each surviving selected index moves down by the number of removed indices below it. For
        // example, with {4} selected and [1, 3] removed, 4 becomes 2. The filter drops any index
        // that is now past the end.
        val adjusted = selectedPositions
            .map { pos ->
                var shift = pos
                // Duplicate entries in positions count only once here.
                positions.toSet().forEach { removedPos ->
                    if (removedPos < pos) shift--
                }
                shift
            }
            .filter { it in items.indices }.toSet()

        selectedPositions.clear()
        selectedPositions.addAll(adjusted)

        notifyDataSetChanged()
        onSelectionChanged?.invoke(selectedPositions.size)
    }


    inner class SmsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutContentRoot: View = itemView.findViewById(R.id.layoutContentRoot)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val tvNumberOption: TextView = itemView.findViewById(R.id.tvNumberOption)
        private val btnDelete: TextView = itemView.findViewById(R.id.btnDelete)
        /**
         * Nullable, so with a layout that lacks this view the checkbox steps do nothing.
         */
        private val ivSelect: ImageView? = itemView.findViewById(R.id.ivSelect)

        fun bind(item: SmsItem, position: Int) {
            // Falls back to the phone number when the name is empty.
            tvName.text = if (item.name.isNotEmpty()) item.name else item.phoneNumber
            tvDate.text = item.date
            tvContent.text = item.content
            tvNumberOption.text = when (item.numberDisplayOption) {
                NumberDisplayOption.SHOW_TAIL -> itemView.context.getString(R.string.number_display_show_tail)
                NumberDisplayOption.SHOW_FULL -> itemView.context.getString(R.string.number_display_show_full)
                NumberDisplayOption.HIDE -> itemView.context.getString(R.string.number_display_hide)
            }

            // 点击内容区域
            layoutContentRoot.setOnClickListener {
                // When the holder has no adapter position, the index captured at bind time is
                // used. The range check guards against the list having shrunk since then.
                val pos = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
                if (pos !in items.indices) return@setOnClickListener

                if (selectionMode) {
                    toggleSelection(pos)
                } else {
                    // Outside selection mode a tap opens the item. Inside it, a tap only toggles
                    // the checkbox.
                    onItemClick?.invoke(items[pos])
                }
            }

            // 点击删除按钮
            btnDelete.setOnClickListener {
                val pos = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
                if (pos == RecyclerView.NO_POSITION || pos !in items.indices) return@setOnClickListener
                (itemView as? SwipeMenuLayout)?.quickClose()
                onDeleteClick?.invoke(items[pos], pos)
            }

            // Works out the index the selection set is checked against, using the same fallback as
            // the click listeners.
            val realPos = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
            ivSelect?.visibility = if (selectionMode) View.VISIBLE else View.GONE
            if (selectionMode) {
                val selected = selectedPositions.contains(realPos)
                ivSelect?.setImageResource(
                    if (selected) R.mipmap.ic_sms_check_box_selected
                    else R.mipmap.ic_sms_check_box_unselected
                )
            }
            (itemView as? SwipeMenuLayout)?.setSwipeEnable(!selectionMode)

            // 选中状态
            itemView.isSelected = selectedPositions.contains(realPos)
        }
    }


    companion object {
        private const val VIEW_TYPE_ITEM = 0
    }
}
