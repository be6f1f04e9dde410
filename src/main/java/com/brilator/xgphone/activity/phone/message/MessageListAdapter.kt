/*
 * Backs a RecyclerView of message rows whose items can be swiped to reveal a delete button. The
 * adapter owns a private list that setData replaces and removeItem shrinks. Each view holder fills
 * one row and reports taps on the content, or on delete, through the two constructor callbacks as
 * an adapter position.
 */
package com.brilator.xgphone.activity.phone.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.model.MessageItem
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

/**
 * 消息列表适配器
 */
class MessageListAdapter(
    private val onItemClick: (position: Int) -> Unit,
    private val onDeleteClick: (position: Int) -> Unit
) : RecyclerView.Adapter<MessageListAdapter.MessageViewHolder>() {

    private val items = mutableListOf<MessageItem>()

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /** 可滑动的内容根布局 */
        val contentRoot: View = itemView.findViewById(R.id.layoutContentRoot)
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val viewDot: View = itemView.findViewById(R.id.viewDot)
        private val btnDelete: TextView = itemView.findViewById(R.id.btnDelete)

        init {
            // 通过代码设置删除按钮的行高：21dp 转换为像素值
            val lineHeightPx = (21 * itemView.context.resources.displayMetrics.density + 0.5f).toInt()
            // The 0.5f added before truncation rounds to the nearest pixel: at density 3.0, 21dp
            // gives 63.5 and becomes 63 px; at density 1.5 it gives 32.0 and becomes 32 px.
            TextViewCompat.setLineHeight(btnDelete, lineHeightPx)
        }

        fun bind(item: MessageItem, position: Int) {
            tvTitle.text = item.title
            tvTime.text = item.time
            tvContent.text = item.content
            viewDot.visibility = if (item.unread) View.VISIBLE else View.INVISIBLE

            // 内容区域点击
            contentRoot.setOnClickListener {
                // After removeItem, later rows are shifted but not rebound, so the bound position
                // may be stale; the live adapterPosition is preferred, and the bound value is used
                // only when the holder reports NO_POSITION.
                val pos = adapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: position
                if (pos != RecyclerView.NO_POSITION) {
                    onItemClick(pos)
                }
            }

            // 删除按钮点击
            btnDelete.setOnClickListener {
                // Delete uses only the live position; a holder that is detached or being removed
                // reports NO_POSITION, and the tap is then ignored.
                val pos = adapterPosition
                // The swipe menu is closed before the callback runs; if the row root is not a
                // SwipeMenuLayout, the safe cast skips this and the delete still goes through.
                if (pos != RecyclerView.NO_POSITION) {
                    (itemView as? SwipeMenuLayout)?.quickClose()
                    onDeleteClick(pos)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The position is passed in as a fallback for the click handler.
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    /**
     * 设置列表数据
     */
    fun setData(newItems: List<MessageItem>) {
        items.clear()
        items.addAll(newItems)
        // A full refresh that rebinds every visible row, so all stored fallback positions become
        // current again.
        notifyDataSetChanged()
    }

    /**
     * 移除指定位置的项
     */
    fun removeItem(position: Int) {
        // An index outside the list is ignored. notifyItemRemoved animates the removal without
        // rebinding the rows after it.
        if (position in items.indices) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

}
