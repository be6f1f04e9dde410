/*
 * A bottom sheet that lets the user pick one of three payment methods and reports the choice on
 * confirm. The layout is inflated once into root; init then sets it as content, styles the window,
 * wires the clicks, pads the bottom and draws the initial radio state. The single selected field
 * holds the state: a row click updates it and calls refresh to redraw the three radio icons. The
 * confirm button passes selected to onConfirm and dismisses, while the close icon dismisses
 * without calling onConfirm.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.SystemBarUtils

/**
 * 支付方式选择 BottomSheetDialog，支持微信/支付宝/Google Play。
 */
class PaymentMethodDialog(
    context: Context,
    private val onConfirm: (PaymentMethod) -> Unit
) : BottomSheetDialog(context) {

    enum class PaymentMethod {
        WECHAT,
        ALIPAY,
        GOOGLEPAY
    }

    /**
     * The default is WECHAT, so confirming without tapping a row reports WECHAT.
     */
    private var selected: PaymentMethod = PaymentMethod.WECHAT

    /**
     * Kotlin runs property initializers and init blocks in source order, so root must stay
     * declared above init, which uses it.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_payment_method, null, false)

    /**
     * refresh runs last so the icons match the default selection before the sheet is shown.
     */
    init {
        setContentView(root)
        setupWindow()
        setupListeners()
        setupBottomMargin()
        refresh()
    }

    private fun setupWindow() {
        // 设置导航栏为白色
        window?.navigationBarColor = Color.WHITE
        // The light navigation bar flag exists from API 26, and it is ORed in so the other system
        // UI flags stay intact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0+ 需要显式设置浅色模式导航栏
            window?.decorView?.run {
                systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }
        // The Material bottom sheet container is looked up when the dialog shows, and its
        // background is cleared so only the inflated layout's background is visible.
        setOnShowListener {
            // 内容高度自适应
            val sheet = findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.let {
                it.setBackgroundColor(Color.TRANSPARENT)
                val lp = it.layoutParams
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = lp

                // 让 BottomSheet 高度自适应，并默认以完全展开显示
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO

                // The expanded state is set in a post so it applies after the new WRAP_CONTENT
                // height has been laid out.
                it.post {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    private fun setupBottomMargin() {
        // 根布局底部留白 58.5dp 中扣除导航栏高度，最小为 0
        val navBarHeight = SystemBarUtils.getNavigationBarHeight(context)
        // For example, if dp2px(58.5f) returns 175 and the nav bar is 126, the padding is 49; a
        // nav bar taller than the margin gives 0.
        val protectMargin = (SystemBarUtils.dp2px(58.5f) - navBarHeight).coerceAtLeast(0)
        root.setPadding(
            root.paddingLeft,
            root.paddingTop,
            root.paddingRight,
            protectMargin
        )
    }

    private fun setupListeners() {
        val ivWeChat = root.findViewById<ImageView>(R.id.ivPayWeChatRadio)
        val ivAli = root.findViewById<ImageView>(R.id.ivPayAlipayRadio)
        val ivGoogle = root.findViewById<ImageView>(R.id.ivPayGoogleRadio)
        val layoutWeChat = root.findViewById<View>(R.id.layoutPayWeChat)
        val layoutAli = root.findViewById<View>(R.id.layoutPayAlipay)
        val layoutGoogle = root.findViewById<View>(R.id.layoutPayGoogle)
        val btnConfirm = root.findViewById<TextView>(R.id.btnConfirmPay)
        val ivClose = root.findViewById<ImageView>(R.id.ivDialogClose)

        // Each row click only changes selected and redraws; nothing is reported until confirm.
        layoutWeChat.setOnClickListener {
            selected = PaymentMethod.WECHAT
            refresh()
        }
        layoutAli.setOnClickListener {
            selected = PaymentMethod.ALIPAY
            refresh()
        }
        layoutGoogle.setOnClickListener {
            selected = PaymentMethod.GOOGLEPAY
            refresh()
        }
        // onConfirm runs before dismiss, with whichever method is selected at that moment.
        btnConfirm.setOnClickListener {
            onConfirm(selected)
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The views are looked up again on each call; every branch gives exactly one icon the selected
     * image and the other two the unselected box.
     */
    private fun refresh() {
        val ivWeChat = root.findViewById<ImageView>(R.id.ivPayWeChatRadio)
        val ivAli = root.findViewById<ImageView>(R.id.ivPayAlipayRadio)
        val ivGoogle = root.findViewById<ImageView>(R.id.ivPayGoogleRadio)
        when (selected) {
            PaymentMethod.WECHAT -> {
                ivWeChat.setImageResource(R.mipmap.ic_pay_type_selected)
                ivAli.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
                ivGoogle.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
            }
            PaymentMethod.ALIPAY -> {
                ivWeChat.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
                ivAli.setImageResource(R.mipmap.ic_pay_type_selected)
                ivGoogle.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
            }
            PaymentMethod.GOOGLEPAY -> {
                ivWeChat.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
                ivAli.setImageResource(R.mipmap.ic_pay_radio_box_unselected)
                ivGoogle.setImageResource(R.mipmap.ic_pay_type_selected)
            }
        }
    }

    companion object {
        /**
         * This builds the sheet, shows it at once and returns it, so the caller can dismiss it
         * later.
         */
        fun show(context: Context, onConfirm: (PaymentMethod) -> Unit): PaymentMethodDialog {
            return PaymentMethodDialog(context, onConfirm).also { it.show() }
        }
    }
}
