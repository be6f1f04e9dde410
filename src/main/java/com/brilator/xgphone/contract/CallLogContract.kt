package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.CallLogItem

/**
 * 通话记录页MVP契约
 * 定义View和Presenter的接口
 */
interface CallLogContract {
    /**
     * View接口：视图层需要实现的方法
     */
    interface View : IBaseView, NavigationContract {
        // 刷新通话记录列表
        fun showCallLogs(logs: List<CallLogItem>)
        
        // 清空所有通话记录
        fun clearAllItems()
        
        // 删除指定位置的通话记录
        fun removeItem(position: Int)
        
        // 显示/隐藏空状态（无通话记录时）
        fun showEmptyState(isEmpty: Boolean)
        
        // 显示/隐藏加载更多状态
        fun showLoadingMore(isLoading: Boolean)
        
        // 显示没有更多数据提示
        fun showNoMoreData()
        
        // 隐藏"没有更多数据"提示
        fun hideNoMoreData()

        // 导航到新消息页面
        fun navigateToNewSms(phoneNumber: String, contactName: String? = null)

        // 显示操作选择弹窗（通话/短信）
        fun showActionSelectDialog(item: CallLogItem)

        // 显示删除全部通话记录确认弹窗
        fun showDeleteAllConfirmDialog()

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * Presenter接口：业务逻辑层
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载通话记录
         */
        fun loadCallLogs()
        
        /**
         * 加载更多通话记录（分页）
         */
        fun loadMoreCallLogs()
        
        /**
         * 是否有更多数据可以加载
         * @return true 表示还有更多数据，false 表示已加载完所有数据
         */
        fun hasMoreData(): Boolean
        
        /**
         * 删除指定位置的通话记录
         */
        fun deleteCallLog(position: Int)

        // 处理列表项点击事件
        fun onItemClick(position: Int)

        // 处理选择通话选项
        fun onCallSelected(item: CallLogItem)

        // 处理选择短信选项
        fun onSmsSelected(item: CallLogItem)

        /**
         * 请求删除全部通话记录
         * 显示删除确认弹窗
         */
        fun requestDeleteAllCallLogs()

        /**
         * 确认删除全部通话记录
         */
        fun confirmDeleteAllCallLogs()
    }
}
