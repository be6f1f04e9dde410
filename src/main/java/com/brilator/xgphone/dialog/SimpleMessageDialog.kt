/*
 * Shows a centered message dialog whose title, body and button text come from caller-supplied
 * strings when present, or otherwise from the string resources of a Type entry. The companion
 * show() builds the dialog and shows it in one call. Showing runs onCreate, which inflates the
 * view binding, fills the three text views, wires the confirm button and sizes the window. Each of
 * the three texts falls back on its own, so a custom title can appear with the default body.
 * onConfirm runs only from the button; back press and outside taps close the dialog without it.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogSimpleMessageBinding

/**
 * 简单消息提示弹窗
 * 
 * 用于显示各种简单的系统消息和提示，包括错误提示、限制提示、升级提示等。
 * 支持后端动态消息内容和多种预设样式。
 * 
 * 使用方式：
 * ```
 * // 显示系统升级提示
 * SimpleMessageDialog.show(
 *     context = this,
 *     type = SimpleMessageDialog.Type.CALL_SYSTEM_UPGRADE,
 *     onConfirm = { /* 确认回调 */ },
 * )
 * 
 * // 显示后端自定义消息
 * SimpleMessageDialog.show(
 *     context = this,
 *     type = SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE,
 *     backendTitle = "自定义标题",
 *     backendContent = "自定义内容",
 *     backendButtonText = "自定义按钮文字",
 *     onConfirm = { /* 确认回调 */ }
 * )
 * ```
 * 
 */
class SimpleMessageDialog(
    context: Context,
    private val type: Type,
    private val backendTitle: String? = null,
    private val backendContent: String? = null,
    private val backendButtonText: String? = null,
    private val onConfirm: (() -> Unit)? = null
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {
    
    /**
     * Assigned only in onCreate; setupViews and setupListeners read it, so they must run after the
     * inflate, and touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogSimpleMessageBinding
    
    companion object {
        /**
         * 显示简单消息弹窗的静态方法
         */
        fun show(
            context: Context,
            type: Type,
            backendTitle: String? = null,
            backendContent: String? = null,
            backendButtonText: String? = null,
            onConfirm: (() -> Unit)? = null
        ): SimpleMessageDialog {
            // Every call builds a fresh dialog; nothing is cached or reused between calls.
            val dialog = SimpleMessageDialog(
                context = context,
                type = type,
                backendTitle = backendTitle,
                backendContent = backendContent,
                backendButtonText = backendButtonText,
                onConfirm = onConfirm
            )
            // Dialog.show() runs onCreate the first time, so the texts and the width are applied
            // here.
            dialog.show()
            // Returned so the caller can dismiss it or check isShowing later.
            return dialog
        }
    }
    
    /**
     * 简单消息类型枚举
     * 
     */
    enum class Type(
        val titleRes: Int = R.string.dialog_default_title,
        val defaultContentRes: Int,
        val defaultButtonTextRes: Int = R.string.dialog_btn_ok
    ) {
        /** 相同联系人通话每日限制提示 */
        CALL_SAME_CONTACT_DAILY_LIMIT(
            R.string.dialog_default_title,
            R.string.simple_dialog_call_same_contact_daily_limit_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 相同联系人通话每周限制提示 */
        CALL_SAME_CONTACT_WEEKLY_LIMIT(
            R.string.dialog_default_title,
            R.string.simple_dialog_call_same_contact_weekly_limit_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 系统维护时间提示 */
        CALL_MAINTENANCE_WINDOW(
            R.string.dialog_default_title,
            R.string.simple_dialog_call_maintenance_window_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 运营商线路繁忙提示 */
        LINE_BUSY(
            R.string.dialog_default_title,
            R.string.simple_dialog_line_busy_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 系统升级通知 */
        CALL_SYSTEM_UPGRADE(
            R.string.dialog_default_title,
            R.string.simple_dialog_call_system_upgrade_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 后端动态消息（使用自定义标题、内容和按钮文字） */
        BACKEND_CUSTOM_MESSAGE(
            R.string.dialog_default_title,
            R.string.simple_dialog_backend_custom_message_content,
            R.string.dialog_btn_got_it
        ),
        
        /** 短信每日限制提示 */
        SMS_DAILY_LIMIT(
            R.string.dialog_default_title,
            R.string.simple_dialog_sms_daily_limit_content,
            R.string.dialog_btn_ok
        ),
        
        /** VIP天数兑换成功提示 */
        VIP_REDEEM_SUCCESS_DAYS(
            R.string.dialog_default_title,
            R.string.simple_dialog_vip_redeem_success_days_content,
            R.string.dialog_btn_ok
        ),
        
        /** VIP领取成功提示（3天免费VIP） */
        VIP_REVIEW_SUCCESS_3_DAYS(
            R.string.dialog_default_title,
            R.string.simple_dialog_vip_review_success_3_days_content,
            R.string.dialog_btn_ok
        ),
        
        /** 已参与评论的提示 */
        REVIEW_ALREADY_JOINED(
            R.string.dialog_default_title,
            R.string.simple_dialog_review_already_joined_content,
            R.string.dialog_btn_ok
        ),
        
        /** 兑换码启用上限提示 */
        REDEEM_CODE_LIMIT(
            R.string.dialog_default_title,
            R.string.simple_dialog_redeem_code_limit_content,
            R.string.dialog_btn_ok
        ),
        
        /** 每日总通话次数限制提示 */
        CALL_DAILY_TOTAL_LIMIT(
            R.string.dialog_default_title,
            R.string.simple_dialog_call_daily_total_limit_content,
            R.string.dialog_btn_ok
        )
    }
    
    /**
     * Dialog创建时的初始化方法
     * 设置所有界面元素和监听器
     * 
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs first so Dialog sets up its window before the content view is set.
        super.onCreate(savedInstanceState)
        
        // Uses the dialog's own layoutInflater, so the layout is inflated with the dialog theme
        // passed to the constructor.
        binding = DialogSimpleMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // Texts are filled before the listener is attached; neither step depends on the other, but
        // both need the binding.
        setupViews()
        // Only the confirm button gets a listener; the dialog adds no dismiss or cancel listener
        // of its own.
        setupListeners()
        
        // 设置对话框属性
        setCancelable(true)
        // Touching outside or pressing back closes the dialog without calling onConfirm. The width
        // set below leaves 47.5dp on each side, for example 1080px minus 95px times 2 gives 890px
        // at density 2.0.
        setCanceledOnTouchOutside(true)
        
        // 设置对话框宽度为屏幕宽度减去左右边距
        window?.setLayout(
            (context.resources.displayMetrics.widthPixels - (47.5f * context.resources.displayMetrics.density).toInt() * 2),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    
    /**
     * 设置所有界面元素
     * 
     */
    private fun setupViews() {
        // 优先使用后端传递的标题，如果没有则使用默认标题
        val title = if (!backendTitle.isNullOrBlank()) {
            // Smart-cast to String because isNullOrBlank returned false.
            backendTitle
        } else {
            // A null, empty or whitespace-only backendTitle such as "  " all reach this branch.
            context.getString(type.titleRes)
        }
        binding.tvTitle.text = title
        
        // 优先使用后端传递的消息内容，如果没有则使用默认内容
        val content = if (!backendContent.isNullOrBlank()) {
            // The same blank check as the title, applied separately, so a blank content still
            // shows the type's default body.
            backendContent
        } else {
            // defaultContentRes has no default in Type, so every entry names its own body text.
            context.getString(type.defaultContentRes)
        }
        binding.tvContent.text = content
        
        // 优先使用后端传递的按钮文字，如果没有则使用默认按钮文字
        val buttonText = if (!backendButtonText.isNullOrBlank()) {
            // A custom label is used whenever it is non-blank, whatever the Type is.
            backendButtonText
        } else {
            // Each entry passes a button resource explicitly, so the enum's default button
            // resource is not used by the shown entries.
            context.getString(type.defaultButtonTextRes)
        }
        binding.tvConfirm.text = buttonText
    }
    
    /**
     * 设置事件监听器
     * 处理确认按钮的点击事件
     * 
     */
    private fun setupListeners() {
        // 确认按钮点击事件
        binding.tvConfirm.setOnClickListener {
            // Runs before dismiss, so the callback sees the dialog while it is still showing; a
            // null callback just closes the dialog.
            onConfirm?.invoke()
            // Called after every click, so the dialog always closes even when onConfirm is null.
            dismiss()
        }
    }
}
