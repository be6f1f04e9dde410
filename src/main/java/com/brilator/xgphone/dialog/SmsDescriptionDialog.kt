/*
 * Shows a bottom sheet that lists the given description lines under a fixed SMS title. show()
 * inflates the layout, fills its container with one TextView per item, and sets the navigation bar
 * to white with dark buttons. It then registers an on-show listener that expands the sheet to a
 * near full-screen height. Every call creates a new dialog and returns nothing, so the sheet
 * closes only through its close icon or the sheet's own dismiss gestures.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R

/**
 * 短息说明底部弹窗
 */
class SmsDescriptionDialog {
    
    /**
     * 描述数据类
     */
    data class DescItem(
        val text: String,
        val isHighlight: Boolean // 是否高亮显示（红色）
    )
    
    /**
     * Holds all behaviour; SmsDescriptionDialog keeps no per-instance state.
     */
    companion object {
        /**
         * 显示短息说明底部弹窗
         * @param context Context
         * @param items 说明文字列表，如果为null或空列表则不显示任何文本内容
         */
        fun show(
            context: Context,
            items: List<DescItem>? = null
        ) {
            // A new BottomSheetDialog per call, so repeated calls can stack sheets.
            val dialog = BottomSheetDialog(context)
            val inflater = LayoutInflater.from(context)
            // The null root means the layout's own root layout params are not applied until
            // setContentView places the view.
            val dialogView = inflater.inflate(R.layout.dialog_call_description, null)
            
            val ivClose = dialogView.findViewById<ImageView>(R.id.ivClose)
            val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
            val layoutDescContainer = dialogView.findViewById<LinearLayout>(R.id.layoutDescContainer)
            
            // 设置标题
            tvTitle?.text = context.getString(R.string.sms_description_title)
            
            // 使用传入的items列表，如果为null则使用空列表（不显示任何文本）
            val descItems = items ?: emptyList()
            
            // 清除容器中的所有视图
            layoutDescContainer.removeAllViews()
            
            // 动态添加描述文本
            descItems.forEachIndexed { index, item ->
                val tv = createDescTextView(context, item, index > 0)
                // Items appear in list order; an empty or null list leaves the container with no
                // children under the title.
                layoutDescContainer.addView(tv)
            }
            
            // 关闭按钮点击事件
            ivClose.setOnClickListener {
                // This is the only listener the code adds for closing the sheet.
                dialog.dismiss()
            }
            
            // BottomSheetDialog wraps the view in its own container, which the show listener later
            // looks up by the design_bottom_sheet id.
            dialog.setContentView(dialogView)
            
            // 设置导航栏颜色为白色
            dialog.window?.navigationBarColor = Color.WHITE
            // 设置浅色导航栏（Android 8.0+），使导航按钮为深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Ors the flag into the existing visibility bits so other system UI flags stay
                // set.
                dialog.window?.decorView?.let { decorView ->
                    decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
            
            // 显示后设置为扩展展开状态
            dialog.setOnShowListener {
                // Looked up at show time because the container is attached and laid out only once
                // the dialog is showing; a null result skips all sizing.
                val bottomSheet = dialog.findViewById<FrameLayout>(
                    com.google.android.material.R.id.design_bottom_sheet
                )
                bottomSheet?.let {
                    // Clears the container's background so only the inflated layout's own
                    // background shows.
                    it.setBackgroundColor(Color.TRANSPARENT)
                    // 设置底部 sheet 的高度为 MATCH_PARENT
                    val layoutParams = it.layoutParams
                    layoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT
                    // Reassigning the params is needed for the new height to take effect on the
                    // next layout pass.
                    it.layoutParams = layoutParams
                    
                    // skipCollapsed is set before the state so the sheet never rests half-open.
                    // With isFitToContents false, expandedOffset keeps the top 54dp below the
                    // parent's top. peekHeight receives MATCH_PARENT, the constant set just above,
                    // not a pixel height.
                    val behavior = dialog.behavior
                    // 跳过折叠状态，直接到展开状态（必须在设置展开状态之前）
                    behavior.skipCollapsed = true
                    // 关闭 fitToContents，让底部 sheet 占满全屏
                    behavior.isFitToContents = false
                    // 设置展开状态下的顶部偏移
                    behavior.expandedOffset = dp(context, 54f)
                    // 设置为展开状态
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // 同时将 peekHeight 设为布局高度值
                    behavior.peekHeight = layoutParams.height
                }
            }
            
            // Showing fires the OnShowListener above, which applies the expanded state.
            dialog.show()
        }
        
        /**
         * 创建描述文本 View
         */
        private fun createDescTextView(
            context: Context,
            item: DescItem,
            addTopMargin: Boolean = false
        ): TextView {
            val tv = TextView(context)
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The first item has no top margin, so three items get margins of 0, 12dp and 12dp.
            params.topMargin = if (addTopMargin) dp(context, 12f) else 0
            tv.layoutParams = params
            tv.text = item.text
            // Highlighted items use the red color and the rest use the dark gray text color.
            tv.setTextColor(Color.parseColor(if (item.isHighlight) "#FFFF1C1C" else "#FF333333"))
            tv.textSize = 14f
            // Line height is set in pixels via dp, so 20dp is 40px at density 2.0.
            TextViewCompat.setLineHeight(tv, dp(context, 20f))
            // View-start alignment together with the locale text direction below puts text on the
            // right in right-to-left locales.
            tv.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            // Without font padding, the 20dp line height sets the vertical spacing on its own.
            tv.includeFontPadding = false
            // 文本方向跟随系统语言
            tv.textDirection = View.TEXT_DIRECTION_LOCALE
            return tv
        }
        
        private fun dp(context: Context, value: Float): Int {
            val density = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds to the nearest pixel: 54dp at density 2.75 gives
            // 148.5 + 0.5 = 149.
            return (value * density + 0.5f).toInt()
        }
    }
}
