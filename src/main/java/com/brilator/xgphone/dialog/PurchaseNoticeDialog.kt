/*
 * Shows a bottom sheet purchase notice whose first paragraph names a time window read from MMKV,
 * with a close icon and a continue button that dismisses the sheet and then runs the caller's
 * callback. The constructor's init block does all the setup: it inflates and sets the content,
 * styles the window and wires the listeners, so the companion show only has to build and display
 * the dialog. The sheet's transparent background, 510dp height and expanded state are applied in a
 * show listener, so they take effect each time the dialog is shown.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.DisplayUtils
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 购买须知弹窗（BottomSheetDialog）
 *
 * 黑名单时段文字通过 MMKV 动态替换。
 */
class PurchaseNoticeDialog(
    context: Context,
    private val onContinue: () -> Unit
) : BottomSheetDialog(context) {

    /**
     * Inflated with a null parent, so any layout attributes on the layout's root element are not
     * applied; the bottom sheet container decides the size instead.
     */
    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_purchase_notice, null, false)

    init {
        setContentView(root)
        setupWindow()
        setupListeners()
    }

    private fun setupWindow() {
        // 设置导航栏颜色（hex: fff6f3ee）
        window?.apply {
            navigationBarColor = Color.parseColor("#fff6f3ee")
            // The light navigation bar flag is ORed into the existing flags so other UI flags are
            // kept. It is only set from API 26 up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                decorView.systemUiVisibility =
                    decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        // BottomSheet 高度设置为 510dp
        setOnShowListener {
            val sheet = findViewById<FrameLayout>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            // If the bottom sheet container is not found, the sheet keeps its default size and
            // state.
            sheet?.let { configureBottomSheet(it) }
        }
    }

    private fun configureBottomSheet(sheet: FrameLayout) {
        sheet.setBackgroundColor(Color.TRANSPARENT)
        // The 510dp height is also used as the peek height, so the collapsed height equals the
        // full height. With skipCollapsed set, dragging the sheet down hides it instead of
        // stopping at a collapsed height.
        sheet.layoutParams = sheet.layoutParams.apply {
            height = DisplayUtils.dp(context, 510f)
        }
        behavior.apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = DisplayUtils.dp(context, 510f)
        }
    }

    private fun setupListeners() {
        val ivClose = root.findViewById<ImageView>(R.id.ivClose)
        val btnContinue = root.findViewById<TextView>(R.id.btnContinuePurchase)
        val tvContent1 = root.findViewById<TextView>(R.id.tvContent1)

        // 第2段文字固定，第1段动态替换时段
        val tvContent2 = root.findViewById<TextView>(R.id.tvContent2)
        tvContent2.text = context.getString(R.string.purchase_notice_freq_limit_desc)

        // Each key falls back to -1 when it is absent. The window is only shown when both values
        // are non-negative; for example, begin 22 and end 7 become "22:00" and "07:00".
        val hoursBegin =
            if (MMKVUtils.contains("black_alert_limit_hours_begin")) MMKVUtils.getInt(
                "black_alert_limit_hours_begin",
                -1
            ) else -1
        val hoursEnd =
            if (MMKVUtils.contains("black_alert_limit_hours_end")) MMKVUtils.getInt(
                "black_alert_limit_hours_end",
                -1
            ) else -1
        // A missing or negative value in either key selects the fixed fallback text below.
        if (hoursBegin >= 0 && hoursEnd >= 0) {
            val begin = String.format("%02d:00", hoursBegin)
            val end = String.format("%02d:00", hoursEnd)
            tvContent1.text = context.getString(
                R.string.purchase_notice_maintenance_window,
                begin,
                end
            )
        } else {
            // 默认回退：23:00-08:00
            tvContent1.text =
                context.getString(R.string.purchase_notice_maintenance_window, "23:00", "08:00")
        }

        ivClose.setOnClickListener { dismiss() }
        btnContinue.setOnClickListener {
            // The dialog is dismissed before the callback runs, so anything the callback opens is
            // not covered by this sheet.
            dismiss()
            onContinue()
        }
    }

    companion object {
        /**
         * The shown dialog is returned so the caller can dismiss it later.
         */
        fun show(context: Context, onContinue: () -> Unit): PurchaseNoticeDialog {
            return PurchaseNoticeDialog(context, onContinue).also { it.show() }
        }
    }
}
