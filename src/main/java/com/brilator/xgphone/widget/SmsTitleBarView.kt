/*
 * Switches a title bar between a normal header (VIP SMS entry, title, batch-management icon) and a
 * batch-management header, and forwards taps to callbacks the host assigns. The host sets the
 * lambda properties, then calls enterBatchMode and exitBatchMode to swap which views are visible.
 * inBatchMode records the last of those calls and is read back through isInBatchMode. While in
 * batch mode, the host pushes the selected count and the select-all state so the header text
 * matches its list. A callback left null makes its tap do nothing.
 */
package com.brilator.xgphone.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.ViewSmsTitleBarBinding

/**
 * 短信标题栏组件
 * 支持批量管理模式
 */
class SmsTitleBarView @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    /**
     * Passing true attaches the inflated layout as children of this FrameLayout. It is declared
     * before init, so it already exists when init adds the listeners.
     */
    private val binding: ViewSmsTitleBarBinding = ViewSmsTitleBarBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )
    
    /**
     * Only enterBatchMode and exitBatchMode change this flag. init sets no visibility, so the
     * layout's own defaults decide what shows first.
     */
    private var inBatchMode: Boolean = false
    
    // 回调函数
    var onVipSmsClick: (() -> Unit)? = null
    var onBatchManagementClick: (() -> Unit)? = null
    var onBatchCloseClick: (() -> Unit)? = null
    var onSelectAllClick: (() -> Unit)? = null
    
    /**
     * Each lambda reads its callback property when tapped, so callbacks assigned after
     * construction still fire.
     */
    init {
        binding.layoutVipSms.setOnClickListener {
            onVipSmsClick?.invoke()
        }
        binding.ivBatchManagement.setOnClickListener {
            onBatchManagementClick?.invoke()
        }
    }
    
    /**
     * 进入批量管理模式
     */
    fun enterBatchMode() {
        // Calling this again just replaces the close and select-all listeners with equivalent
        // ones.
        inBatchMode = true
        binding.layoutBatchTitle.visibility = VISIBLE
        binding.layoutVipSms.visibility = GONE
        binding.tvTitle.visibility = GONE
        binding.ivBatchManagement.visibility = GONE
        
        // 设置批量管理模式的回调
        binding.ivBatchClose.setOnClickListener {
            onBatchCloseClick?.invoke()
        }
        binding.tvSelectAll.setOnClickListener {
            onSelectAllClick?.invoke()
        }
    }
    
    /**
     * 退出批量管理模式
     */
    fun exitBatchMode() {
        // The batch listeners and texts are left as they are, but views set to GONE receive no
        // taps.
        inBatchMode = false
        binding.layoutBatchTitle.visibility = GONE
        binding.layoutVipSms.visibility = VISIBLE
        binding.tvTitle.visibility = VISIBLE
        binding.ivBatchManagement.visibility = VISIBLE
    }
    
    /**
     * 更新批量管理标题显示（已选择数量）
     */
    fun updateBatchSelectedCount(count: Int) {
        // The count goes straight into the format string with no bounds check, so 0 or a negative
        // value is shown as given.
        binding.tvBatchTitle.text = context.getString(R.string.sms_batch_selected_format, count)
    }
    
    /**
     * 更新全选按钮文本
     */
    fun updateSelectAllButtonText(isAllSelected: Boolean) {
        // When all items are selected, the button shows the deselect label, so it always offers
        // the opposite action.
        binding.tvSelectAll.text = if (isAllSelected) {
            context.getString(R.string.sms_deselect_all)
        } else {
            context.getString(R.string.sms_select_all)
        }
    }
    
    /**
     * 设置VIP短信数量
     */
    fun setVipSmsCount(count: Int) {
        // Shown as a plain decimal with no cap.
        binding.tvVipSmsCount.text = count.toString()
    }
    
    /**
     * 检查是否在批量管理模式
     */
    fun isInBatchMode(): Boolean {
        return inBatchMode
    }
}
