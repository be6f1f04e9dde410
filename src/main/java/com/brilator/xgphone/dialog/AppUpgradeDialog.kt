/*
 * Shows an upgrade prompt with a version label and release notes, using a view binding inflated in
 * onCreate. The dialog can't be cancelled by back press or an outside tap, so it closes only
 * through its two buttons. Each button runs its optional callback and then dismisses. With
 * forceUpdate the later button is hidden, which leaves upgrade as the only way out. The companion
 * show builds and displays a dialog in one call.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager

import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogAppUpgradeBinding

/**
 * 应用升级对话框
 */
class AppUpgradeDialog(
    context: Context,
    private val version: String,
    private val content: String,
    private val forceUpdate: Boolean = false,
    private val onUpgrade: (() -> Unit)? = null,
    private val onLater: (() -> Unit)? = null
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {

    /**
     * Assigned in onCreate, and setupViews and setupListeners both read it, so they must run only
     * after inflation.
     */
    private lateinit var binding: DialogAppUpgradeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogAppUpgradeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupViews()
        setupListeners()

        // 设置窗口属性
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        
        // 设置窗口大小
        val width = (285 * context.resources.displayMetrics.density).toInt()
        // The width is a fixed 285 dp converted to pixels, so a density of 3.0 gives 855 px, and
        // the height follows the content.
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(android.view.Gravity.CENTER)
    }

    private fun setupViews() {
        binding.tvVersion.text = version
        binding.tvContent.text = content
        
        // 如果是强制更新，隐藏"以后再说"按钮
        binding.btnLater.visibility =
            if (forceUpdate) android.view.View.GONE else android.view.View.VISIBLE
    }

    private fun setupListeners() {
        // The callback runs before dismiss, so it still executes while the dialog is showing.
        binding.btnLater.setOnClickListener {
            onLater?.invoke()
            dismiss()
        }

        binding.btnUpgrade.setOnClickListener {
            onUpgrade?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * 显示应用升级对话框
         * @param context Context
         * @param version 版本号
         * @param content 升级内容
         * @param forceUpdate 是否强制更新
         * @param onUpgrade 立即升级回调
         * @param onLater 以后再说回调
         */
        @JvmStatic
        fun show(
            context: Context,
            version: String,
            content: String,
            forceUpdate: Boolean = false,
            onUpgrade: (() -> Unit)? = null,
            onLater: (() -> Unit)? = null
        ) {
            AppUpgradeDialog(context, version, content, forceUpdate, onUpgrade, onLater).show()
        }
    }
}
