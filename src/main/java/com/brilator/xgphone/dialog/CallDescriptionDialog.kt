/*
 * Shows the calling instructions in a bottom sheet that opens fully expanded near the top of the
 * screen. show wires an observer to the view model's item list before asking for the first page.
 * Each emission rebuilds the text rows and requests the next page, so loading chains itself until
 * canLoadMore is false. The observer is removed when the sheet is dismissed. At most one sheet is
 * held at a time in dialog, and dismiss clears it.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R
import com.brilator.xgphone.network.response.phoneCall.PhoneCallDescriptionItem
import com.brilator.xgphone.viewmodel.PhoneCallViewModel

/**
 * 拨打说明底部弹窗
 *
 * 内容来自 PhoneCallViewModel.allItems（talk/talkDescrip/page），按页加载，
 * 每页到达后继续请求下一页，直到全部加载完。
 */
class CallDescriptionDialog(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val inflater: LayoutInflater
) {

    /**
     * The sheet currently shown, or null once dismissed; only one is kept per instance.
     */
    private var dialog: BottomSheetDialog? = null

    fun show(viewModel: PhoneCallViewModel) {
        // Closing any earlier sheet first also fires its dismiss listener, which removes that
        // sheet's observer, so two observers never draw into different containers.
        dismiss()
        val sheet = BottomSheetDialog(context)
        val dialogView = inflater.inflate(R.layout.dialog_call_description, null)

        val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val layoutDescContainer = dialogView.findViewById<LinearLayout>(R.id.layoutDescContainer)

        tvTitle?.text = context.getString(R.string.call_description_title)

        // Every emission redraws the whole list; blank texts are skipped. When more pages exist the
        // next one is requested, so the list fills up page by page.
        val itemsObserver = Observer<List<PhoneCallDescriptionItem>> { items ->
            layoutDescContainer.removeAllViews()
            // orEmpty covers a null emission, which then just leaves the container empty.
            items.orEmpty()
                .filter { it.text.isNotBlank() }
                .forEachIndexed { index, item ->
                    layoutDescContainer.addView(createDescTextView(item, index > 0))
                }
            if (viewModel.canLoadMore()) {
                viewModel.loadNextPage()
            }
        }
        viewModel.allItems.observe(lifecycleOwner, itemsObserver)
        // The observer is tied to lifecycleOwner, not to the sheet, so without this removal it
        // would keep drawing into a closed view and keep requesting pages.
        sheet.setOnDismissListener { viewModel.allItems.removeObserver(itemsObserver) }

        // The view model needs a context before its first request; the first page comes from the
        // cache while it is fresh, otherwise from the network.
        viewModel.setContext(context)
        viewModel.preloadFirstPage()

        ivClose.setOnClickListener { sheet.dismiss() }

        sheet.setContentView(dialogView)
        sheet.window?.navigationBarColor = Color.WHITE
        // The bottom-sheet frame only exists once the sheet is shown, so its size and behaviour
        // are set here. If the frame is not found, these changes are skipped.
        sheet.setOnShowListener {
            val bottomSheet = sheet.findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            ) ?: return@setOnShowListener
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            val layoutParams = bottomSheet.layoutParams
            // MATCH_PARENT height, isFitToContents false and expandedOffset together make the
            // expanded sheet fill the screen except for a 54dp gap at the top. skipCollapsed keeps
            // it from stopping half open.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            bottomSheet.layoutParams = layoutParams
            sheet.behavior.skipCollapsed = true
            sheet.behavior.isFitToContents = false
            sheet.behavior.expandedOffset = dp(54f)
            sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        sheet.show()
        dialog = sheet
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Items whose style is "highlight" are drawn red, as in the SMS rules sheet.
     */
    private fun createDescTextView(item: PhoneCallDescriptionItem, addTopMargin: Boolean): TextView {
        val tv = TextView(context)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only rows after the first get the 12dp gap, because the caller passes index > 0 over the
        // filtered list.
        params.topMargin = if (addTopMargin) dp(12f) else 0
        tv.layoutParams = params
        tv.text = item.text
        // The style match is exact and case-sensitive. Any other value, null included, gets the
        // dark grey colour.
        tv.setTextColor(Color.parseColor(if (item.style == "highlight") "#FFFF1C1C" else "#FF333333"))
        tv.textSize = 14f
        TextViewCompat.setLineHeight(tv, dp(20f))
        tv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        tv.includeFontPadding = false
        tv.textDirection = View.TEXT_DIRECTION_LOCALE
        return tv
    }

    private fun dp(value: Float): Int {
        // Rounds to the nearest pixel; for example, 54f at density 2.75 gives 148.5 + 0.5 = 149.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
