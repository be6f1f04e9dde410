package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.MessageItem

/**
 * 消息中心 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface MessageCenterContract {
    /**
     * 消息中心视图层。
     */
    interface View : IBaseView {
        /** 更新列表项 */
        fun updateItem(position: Int)

        /** 移除列表项 */
        fun removeItem(position: Int)

        /** 关闭已打开的项 */
        fun closeOpenedItem(position: Int)

        /** 打开消息详情 */
        fun openMessageDetail(item: MessageItem)

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /** 显示消息列表 */
        fun showMessages(messages: List<MessageItem>)

        /** 显示空状态 */
        fun showEmptyState(isEmpty: Boolean)

        /** 设置右侧按钮可见性 */
        fun setRightIconVisible(visible: Boolean)
    }

    /**
     * 消息中心展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化消息列表 */
        fun init()

        /**
         * 处理列表项点击事件。
         * @param position 点击的项索引
         */
        fun onItemClicked(position: Int)

        /**
         * 处理删除按钮点击事件。
         * @param position 删除的项索引
         */
        fun onDeleteClicked(position: Int)

        /**
         * 处理标题栏右侧按钮点击事件（清空所有消息）。
         */
        fun onRightClearClicked()

        /**
         * 更新消息数据源并通知视图。
         * @param networkMessages 来自网络的新消息列表
         */
        fun updateMessagesFromNetwork(networkMessages: List<MessageItem>)
    }
}
