/*
 * Presents a full-height bottom sheet that lists contacts grouped under letter headings, and hands
 * the tapped contact to a callback before closing. Construction inflates the layout, adjusts the
 * window and starts loading at once. The repository read, grouping and sorting run on a private
 * single-thread executor, and the finished list is posted back to the view's thread. The sheet
 * container can only be reached after display, so its sizing and expansion happen in a show
 * listener.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.databinding.DialogContactsPickerBinding
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem
import com.brilator.xgphone.repository.ContactsRepository
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 通讯录联系人选择对话框（下半屏 BottomSheet）
 */
class ContactsPickerDialog(
    context: Context,
    private val onContactSelected: ((Contact) -> Unit)? = null
) : BottomSheetDialog(context) {

    /**
     * Inflated at construction rather than in onCreate because init uses it immediately.
     */
    private val binding = DialogContactsPickerBinding.inflate(LayoutInflater.from(context))
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        setContentView(binding.root)
        setupWindow()
        setupListeners()
        loadContacts()
    }

    private fun setupWindow() {
        // 导航栏背景改为白色（与 BottomSheet 同色），避免黑边
        window?.setNavigationBarColor(Color.WHITE)
        // 白色导航栏上使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Adds the light-navigation flag while keeping whatever flags the decor view already
            // has.
            window?.decorView?.let { decor ->
                @Suppress("DEPRECATION")
                decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // The sheet container exists only once the dialog is showing, so its layout is changed
        // here and not in init.
        setOnShowListener {
            // 背景设为透明，容器高度铺满
            (findViewById<View>(R.id.design_bottom_sheet) as? ViewGroup)?.let { container ->
                container.setBackgroundColor(Color.TRANSPARENT)
                val lp = container.layoutParams
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                container.layoutParams = lp
                val behavior = BottomSheetBehavior.from(container)
                // With collapsed skipped, a downward drag hides the sheet instead of leaving it
                // half open, and a zero expanded offset lets the expanded sheet reach the top.
                behavior.setSkipCollapsed(true)
                behavior.isFitToContents = true
                behavior.expandedOffset = 0
                behavior.peekHeight = ViewGroup.LayoutParams.MATCH_PARENT
                // 在下一帧展开
                container.post {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun setupListeners() {
        binding.ivClose.setOnClickListener { dismiss() }
    }

    private fun loadContacts() {
        executor.execute {
            val contacts = ContactsRepository.loadContacts(context.applicationContext)
            // A blank name falls back to the phone number. The key is the first character,
            // uppercased if it is a Latin letter, otherwise "#". For example, "alice" gives "A", a
            // name starting with a Chinese character or a digit gives "#", and a blank name with
            // an empty number also gives "#".
            val byInitial = contacts.groupBy { c ->
                val name = c.name.ifBlank { c.phoneNumber }
                val first = name.firstOrNull() ?: '#'
                when {
                    first in 'A'..'Z' -> first.toString()
                    first in 'a'..'z' -> first.uppercaseChar().toString()
                    else -> "#"
                }
            }
            // Letter keys sort alphabetically, and "#" is appended last only if some contact fell
            // into it; keys {#, M, A} give [A, M, #].
            val initials = byInitial.keys.filter { it != "#" }.sorted().let { list ->
                if (byInitial.containsKey("#")) list + "#" else list
            }
            val items = mutableListOf<ContactsListItem>()
            for (initial in initials) {
                items.add(ContactsListItem.Section(initial))
                // Each section header is followed by its contacts, sorted by name.
                for (c in (byInitial[initial] ?: emptyList()).sortedWith(ContactNameComparator())) {
                    items.add(ContactsListItem.ContactItem(c))
                }
            }
            // Posted to the view's thread because the list view must not be touched from the
            // executor thread.
            binding.root.post {
                binding.contactsListWithIndex.visibility = View.VISIBLE
                // Picking a contact runs the callback first and then closes the sheet.
                binding.contactsListWithIndex.submitList(items) { contact ->
                    onContactSelected?.invoke(contact)
                    dismiss()
                }
            }
        }
    }

    companion object {
        fun show(
            context: Context,
            onContactSelected: ((Contact) -> Unit)? = null
        ): ContactsPickerDialog {
            val dialog = ContactsPickerDialog(context, onContactSelected)
            // Returned already showing. Loading started in the constructor, so the list may appear
            // a moment after the sheet does.
            dialog.show()
            return dialog
        }
    }
}
