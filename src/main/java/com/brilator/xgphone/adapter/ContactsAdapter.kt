/*
 * Renders a flat list that mixes section header rows and contact rows, choosing the view type from
 * each item's class. submitList replaces the whole list and redraws every row.
 * findPositionForSection returns the index of a letter's header so that a caller can scroll to it.
 */
package com.brilator.xgphone.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilator.xgphone.databinding.ItemContactBinding
import com.brilator.xgphone.databinding.ItemContactSectionBinding
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem

/**
 * 联系人列表适配器：分组标题（A-Z、#）与联系人两种行。
 */
class ContactsAdapter(
    private val onItemClick: ((Contact) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ContactsListItem>()

    fun submitList(newItems: List<ContactsListItem>) {
        items.clear()
        items.addAll(newItems)
        // This is a full refresh with no diffing, so every row rebinds even when little has
        // changed.
        notifyDataSetChanged()
    }

    /**
     * Position of the section row for the letter, or null when the list has no such section.
     */
    fun findPositionForSection(letter: String): Int? {
        // Matches header rows only, by exact string: with items [Section A, Alice, Section B], "B"
        // gives 2 and "C" gives null.
        val index = items.indexOfFirst { it is ContactsListItem.Section && it.letter == letter }
        return if (index >= 0) index else null
    }

    /**
     * The when has no else branch, so adding a ContactsListItem subtype stops compilation here
     * until that subtype is handled.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ContactsListItem.Section -> VIEW_TYPE_SECTION
        is ContactsListItem.ContactItem -> VIEW_TYPE_CONTACT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the section type gets a contact holder.
        return if (viewType == VIEW_TYPE_SECTION) {
            SectionViewHolder(ItemContactSectionBinding.inflate(inflater, parent, false))
        } else {
            ContactViewHolder(ItemContactBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is ContactsListItem.Section -> (holder as SectionViewHolder).binding.tvSectionTitle.text = item.letter
            is ContactsListItem.ContactItem -> {
                val binding = (holder as ContactViewHolder).binding
                binding.tvContactName.text = item.contact.name
                binding.tvContactPhone.text = item.contact.phoneNumber
                // The listener is reset on every bind so a recycled row reports its current
                // contact; when onItemClick is null, taps do nothing.
                binding.root.setOnClickListener { onItemClick?.invoke(item.contact) }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class SectionViewHolder(val binding: ItemContactSectionBinding) : RecyclerView.ViewHolder(binding.root)

    class ContactViewHolder(val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val VIEW_TYPE_SECTION = 0
        private const val VIEW_TYPE_CONTACT = 1
    }
}
