/*
 * Builds a dialog from an ImageTextDialogConfig. onCreate sets the content view, then initWindow
 * sizes the window from the screen width minus the configured horizontal margin. After that,
 * initViews shows or hides the icon, creates one TextView per text block and styles the confirm
 * button. Every dp value in the config goes through dp2px, which rounds to the nearest pixel. The
 * confirm button runs the optional onConfirm callback and then dismisses, whereas the back key and
 * outside taps dismiss without calling it.
 */
package com.brilator.xgphone.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogImageTextBinding
import com.brilator.xgphone.model.ImageTextDialogConfig

/**
 * 通用图像文本弹窗：支持多文本块自定义样式、图标（支持上下左右边距）及横向边距配置
 */
class ImageTextDialog(
    context: Context,
    private val config: ImageTextDialogConfig,
    private val onConfirm: (() -> Unit)? = null // 确定按钮
) : Dialog(context, R.style.Theme_XgPhone_Dialog) {
    /**
     * Inflated on first access, which is setContentView in onCreate; initViews then reuses the
     * same instance.
     */
    private val binding by lazy { DialogImageTextBinding.inflate(layoutInflater) }

    companion object {
        fun show(
            context: Context,
            config: ImageTextDialogConfig,
            onConfirm: (() -> Unit)? = null,
        ): ImageTextDialog {
            val d = ImageTextDialog(context, config, onConfirm)
            d.show()
            return d
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initWindow()
        initViews()
    }

    /**
     * 初始化对话框窗口：设置背景、宽度及横向边距
     */
    private fun initWindow() {
        window?.let { win ->
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // 计算屏幕宽度和传入的边距，设置弹窗显示宽度
            val metrics = win.context.resources.displayMetrics
            val screenWidth = metrics.widthPixels
            val marginPx = (config.horizontalMarginDp * metrics.density).toInt()
            // Full screen width minus the margin on both sides, e.g. 1080px with a 24dp margin at
            // density 3 gives 1080 - 2 * 72 = 936px, with the dp conversion truncated here rather
            // than rounded.
            val targetWidth = screenWidth - (marginPx * 2)

            win.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            win.setGravity(Gravity.CENTER)
        }
    }

    /**
     * 初始化界面视图：处理图标显示、文本块生成（根据数量创建）及按钮配置
     */
    private fun initViews() {
        // Local copy so the lazy delegate is read once instead of at every access below.
        val binding = binding
        // 1. 配置图片
        config.iconResId?.let { iconId ->
            binding.ivIcon.setImageResource(iconId)
            binding.ivIcon.visibility = View.VISIBLE

            // 应用图标相关的外边距
            val params = binding.ivIcon.layoutParams as ConstraintLayout.LayoutParams
            // The top margin is applied whenever an icon is shown, whichever horizontal branch
            // runs.
            params.topMargin = dp2px(config.iconTopMarginDp)

            // 根据居中样式应用横向外边距
            if (config.iconStartMarginDp != null && config.iconEndMarginDp != null) {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginStart = dp2px(config.iconStartMarginDp)
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginEnd = dp2px(config.iconEndMarginDp)
            } else {
                // 水平居中：使用原有的居中对齐并清理margin
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                params.marginStart = 0
                params.marginEnd = 0
            }
            // Reassigning the params makes the view pick up the changed constraints and margins.
            binding.ivIcon.layoutParams = params
        } ?: run {
            // With no icon the view is GONE, so it takes no space in the layout.
            binding.ivIcon.visibility = View.GONE
        }

        // 2. 动态添加文本块：清空容器后根据传入的数量逐一生成
        binding.llTextBlocks.removeAllViews()
        // Blocks are added in list order, and an empty list leaves the container with no children.
        config.textBlocks.forEach { textBlock ->
            val textView = createTextView(textBlock)
            binding.llTextBlocks.addView(textView)
        }

        // 3. 按钮配置
        val btnConfig = config.confirmButtonConfig
        // textResId has to name an existing string resource, otherwise getString throws.
        binding.btnConfirm.text = context.getString(btnConfig.textResId)
        binding.btnConfirm.visibility = View.VISIBLE
        (binding.btnConfirm.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = dp2px(btnConfig.topMarginDp)
            marginStart = dp2px(btnConfig.startMarginDp)
            marginEnd = dp2px(btnConfig.endMarginDp)
            bottomMargin = dp2px(btnConfig.bottomMarginDp)
        }
        // Setting the same params object back requests a new layout, so the margins changed in
        // apply take effect.
        binding.btnConfirm.layoutParams = binding.btnConfirm.layoutParams

        // The callback runs before dismiss, so it executes while the dialog is still showing.
        binding.btnConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    // 辅助方法：创建TextView
    private fun createTextView(textBlockConfig: ImageTextDialogConfig.TextBlockConfig): TextView {
        // Each block gets its own full-width TextView. Its margins are set on the params after
        // creation, which is why they are LinearLayout params to match the container.
        return TextView(context).apply {
            // LinearLayout.LayoutParams（动态添加的TextView用，支持外边距）
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // 基础样式
            text = textBlockConfig.text
            // The textSize setter treats this value as sp.
            textSize = textBlockConfig.textSizeSp.toFloat()
            // Line height goes through dp2px, so it follows density and not the font scale that
            // the text size follows.
            TextViewCompat.setLineHeight(this, dp2px(textBlockConfig.lineHeightDp))
            // parseColor throws IllegalArgumentException for a string it cannot parse, such as one
            // without a leading '#' or an unknown colour name.
            setTextColor(Color.parseColor(textBlockConfig.textColor))

            // 字重（粗细）
            when (textBlockConfig.textStyle) {
                ImageTextDialogConfig.TextStyle.REGULAR -> setTypeface(null, Typeface.NORMAL)

                // SEMIBOLD maps to the platform BOLD style on the default typeface.
                ImageTextDialogConfig.TextStyle.SEMIBOLD -> setTypeface(null, Typeface.BOLD)
            }

            // 对齐方式
            gravity = when (textBlockConfig.gravity) {
                ImageTextDialogConfig.TextGravity.START -> Gravity.START
                ImageTextDialogConfig.TextGravity.CENTER -> Gravity.CENTER
                ImageTextDialogConfig.TextGravity.END -> Gravity.END
            }

            // 移除默认内边距
            includeFontPadding = false

            // 应用外边距
            val params = layoutParams as LinearLayout.LayoutParams
            params.topMargin = dp2px(textBlockConfig.topMarginDp)
            params.marginStart = dp2px(textBlockConfig.startMarginDp)
            params.marginEnd = dp2px(textBlockConfig.endMarginDp)
        }
    }

    // 工具方法：dp转px
    private fun dp2px(dp: Float): Int {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel. For example, 16dp
        // at density 2.75 is 44.0 + 0.5 = 44.5, which gives 44, and 10dp gives 27.5 + 0.5 = 28.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // 工具方法：sp转px
    private fun sp2px(sp: Float): Int {
        // Same rounding as dp2px, but scaled by scaledDensity, which includes the user's font
        // scale.
        return (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
    }
}
