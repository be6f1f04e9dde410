/*
 * Binds gold record rows: the record's type supplies the icon and title resources, and the time
 * and amount come from the record itself. setData replaces the whole list and redraws every row.
 */
package com.brilator.xgphone.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.R
import com.brilator.xgphone.model.GoldRecordItem

/**
 * 金币记录列表适配器：类型图标、类型名称、时间和带正负号的金币数。
 */
class GoldRecordAdapter : RecyclerView.Adapter<GoldRecordAdapter.GoldRecordViewHolder>() {

    private val items = mutableListOf<GoldRecordItem>()

    fun setData(newItems: List<GoldRecordItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoldRecordViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gold_record, parent, false)
        return GoldRecordViewHolder(view)
    }

    override fun onBindViewHolder(holder: GoldRecordViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.type.iconRes)
        holder.title.setText(item.type.titleRes)
        holder.time.text = item.time
        // Recharges show "+"; consumption amounts already carry their minus sign.
        holder.amount.text = if (item.isRecharge) "+${item.amount}" else item.amount.toString()
        // Recharge and consumption rows get two different fixed colors, keyed on the same
        // isRecharge flag as the sign.
        holder.amount.setTextColor(
            if (item.isRecharge) Color.parseColor("#FFE76C3C") else Color.parseColor("#FF50BF9D")
        )
    }

    override fun getItemCount(): Int = items.size

    class GoldRecordViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws when the holder is created if the layout lacks an id, rather than
         * failing later during a bind.
         */
        val icon: ImageView = ViewCompat.requireViewById(view, R.id.ivIcon)
        val title: TextView = ViewCompat.requireViewById(view, R.id.tvTitle)
        val time: TextView = ViewCompat.requireViewById(view, R.id.tvTime)
        val amount: TextView = ViewCompat.requireViewById(view, R.id.tvAmount)
    }
}
