/*
 * Shows one question per row from a list fixed at construction and passes the tapped FaqItem to
 * the caller's callback.
 */
package com.brilator.xgphone.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.databinding.ItemFaqBinding
import com.brilator.xgphone.model.FaqItem

/**
 * 常见问题列表适配器：每行一个问题，点击后由调用方展示答案。
 */
class FaqAdapter(
    private val items: List<FaqItem>,
    private val onItemClick: (FaqItem) -> Unit
) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        return FaqViewHolder(ItemFaqBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvQuestion.text = item.question
        // Each bind replaces the listener so that a recycled row reports the item it now shows.
        holder.binding.root.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    class FaqViewHolder(val binding: ItemFaqBinding) : RecyclerView.ViewHolder(binding.root)
}
