package com.brilator.xgphone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.xgphone.adapter.ContactsAdapter
import com.brilator.xgphone.databinding.ViewContactsListWithIndexBinding
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem

/**
 * Embedded component that contains a RecyclerView and AlphaIndexView (right side).
 * The AlphaIndexView handles its own touch events independent from the RecyclerView.
 */
class ContactsListWithIndexView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewContactsListWithIndexBinding.inflate(LayoutInflater.from(context), this, true)

    private var adapter: ContactsAdapter? = null

    init {
        binding.rvContactsInner.layoutManager = LinearLayoutManager(context)

        // Wire alpha index to scroll the inner RecyclerView.
        binding.alphaIndexInner.setOnLetterChangeListener { letter ->
            adapter?.findPositionForSection(letter)?.let { pos ->
                // scroll with offset 0
                (binding.rvContactsInner.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
            }
        }
    }

    /**
     * 提交带 section 的联系人列表。
     * optional onItemClick handler provided to adapter.
     */
    fun submitList(items: List<ContactsListItem>, onItemClick: ((Contact) -> Unit)? = null) {
        // create a new adapter with the click handler
        val a = ContactsAdapter(onItemClick)
        // Each call replaces the adapter. A handler set earlier with setOnItemClick is dropped
        // unless it is passed again here.
        adapter = a
        binding.rvContactsInner.adapter = a
        a.submitList(items)
    }

    // sets a click handler only when no adapter exists yet
    fun setOnItemClick(onClick: (Contact) -> Unit) {
        // create adapter if missing and set binding adapter
        if (adapter == null) {
            // Does nothing when an adapter already exists, because the handler can only be given
            // to the constructor. After a later submitList, this handler is replaced.
            adapter = ContactsAdapter(onClick)
            binding.rvContactsInner.adapter = adapter
        }
    }
}
