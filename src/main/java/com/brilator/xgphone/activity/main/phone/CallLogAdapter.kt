/*
 * Renders call-log rows that swipe open to show delete buttons. Rows are identified by phone
 * number plus time, and that pair also drives DiffUtil and the stable ids. setData, removeItem and
 * clearAll all go through submitList, so ListAdapter computes the diff off the main thread. Row
 * taps and delete buttons report adapter positions to the constructor callbacks. The owner uses
 * those positions to act on its own data.
 */
package com.brilator.xgphone.activity.main.phone

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.model.CallLogItem
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * 通话记录适配器，负责列表渲染与左滑操作
 */
class CallLogAdapter(
    private val onItemClick: (Int) -> Unit,
    private val onDeleteAllClick: () -> Unit,
    private val onDeleteItemClick: (Int) -> Unit
) : ListAdapter<CallLogItem, CallLogAdapter.CallLogViewHolder>(DIFF) {

    init {
        // Stable ids come from getItemId below, so RecyclerView can keep track of rows across
        // updates.
        setHasStableIds(true)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<CallLogItem>() {
            override fun areItemsTheSame(oldItem: CallLogItem, newItem: CallLogItem): Boolean {
                // Two entries with the same number and time count as the same row even if other
                // fields differ.
                return oldItem.phoneNumber == newItem.phoneNumber && oldItem.time == newItem.time
            }

            override fun areContentsTheSame(oldItem: CallLogItem, newItem: CallLogItem): Boolean {
                // Uses CallLogItem's equals, so a changed field on the same row causes a rebind.
                return oldItem == newItem
            }
        }
    }

    fun setData(newItems: List<CallLogItem>, onCommit: (() -> Unit)? = null) {
        // Copies the list because ListAdapter ignores a resubmit of the same list instance.
        // onCommit runs once the diff has been applied.
        submitList(newItems.toList()) {
            onCommit?.invoke()
        }
    }

    fun removeItem(position: Int) {
        val current = currentList.toMutableList()
        // An out-of-range position does nothing.
        if (position !in current.indices) return
        current.removeAt(position)
        // Submits a new copy without the item, so the diff animates just that removal.
        submitList(current)
    }

    fun clearAll() {
        submitList(emptyList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_call_log, parent, false)
        return CallLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        // The id is the hash of "number|time". For example, "10086" at "12:30" hashes the string
        // "10086|12:30".
        return (item.phoneNumber + "|" + item.time).hashCode().toLong()
    }

    inner class CallLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutContentRoot: View = itemView.findViewById(R.id.layoutContentRoot)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val btnDeleteAll: View = itemView.findViewById(R.id.btnDeleteAll)
        private val btnDeleteItem: View = itemView.findViewById(R.id.btnDeleteItem)

        fun bind(item: CallLogItem, position: Int) {
            // Shows only the name; the number is not displayed in the row.
            tvName.text = item.name // 只显示 item.name，不显示电话号码
            tvTime.text = item.time

            layoutContentRoot.setOnClickListener {
                // Removals since bind can shift rows, so the live adapter position is preferred
                // over the bound position.
                val pos = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(pos)
                }
            }

            btnDeleteAll.setOnClickListener {
                (itemView as? SwipeMenuLayout)?.quickClose()
                onDeleteAllClick()
            }

            btnDeleteItem.setOnClickListener {
                val pos = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
                if (pos != RecyclerView.NO_POSITION) {
                    (itemView as? SwipeMenuLayout)?.quickClose()
                    onDeleteItemClick(pos)
                }
            }
        }
    }
}
