/*
 * Declares the contract between the SMS list screen and its presenter. The presenter receives user
 * actions such as item clicks, paging requests and single or batch deletes. It answers by calling
 * View methods that replace or append the list, update the VIP SMS count, toggle the empty state,
 * remove rows or navigate. The View exposes a LifecycleCoroutineScope so presenter work can be
 * tied to the screen's lifecycle.
 */
package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.SmsItem

/**
 * 短信封装页面的MVP契约接口
 */
interface SmsWrapperContract {

    /**
     * Rows can be removed by a single position, by a list of positions, or by IDs checked against
     * a snapshot of the IDs currently shown.
     */
    interface View : IBaseView {
        /**
         * 显示短信列表
         */
        fun showSmsList(smsList: List<SmsItem>)

        /** 追加下一页短信 */
        fun addMoreSmsList(smsList: List<SmsItem>)

        /**
         * 更新VIP短信数量
         */
        fun updateVipSmsCount(count: Int)

        /**
         * 跳转到短信套餐页面
         */
        fun navigateToSmsPackage()

        /**
         * 跳转到短信详情页面
         */
        fun navigateToSmsDetail(smsItem: SmsItem)

        /**
         * 获取LifecycleScope
         */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /**
         * 删除短信项目
         */
        fun deleteSmsItem(position: Int)

        /**
         * 根据ID列表删除短信项目
         * @param idsToRemove 要删除的ID列表
         * @param currentIds 当前列表的ID快照
         */
        fun deleteSmsItemsByIds(idsToRemove: List<Int>, currentIds: List<Int>)

        /**
         * 批量删除短信项目
         */
        fun deleteSmsItems(selectedPositions: List<Int>)

        /**
         * 显示空状态
         */
        fun showEmptyState(isEmpty: Boolean)

        /**
         * 批量删除成功
         * @param deletedIds 被删除的ID列表
         */
        fun onBatchDeleteSuccess(deletedIds: List<Int>)
    }

    /**
     * Single deletes carry both the SMS ID and its row position, while batch deletes carry only
     * IDs.
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载短信列表
         */
        fun loadSmsList()

        /**
         * 加载更多短信（分页）
         */
        fun loadMoreSmsList()

        /**
         * 判断是否还有更多数据
         */
        fun hasMoreData(): Boolean

        /**
         * 刷新VIP短信数量
         */
        fun refreshVipSmsCount()

        /**
         * 处理VIP短信点击
         */
        fun onVipSmsClick()

        /**
         * 处理短信项目点击
         */
        fun onSmsItemClick(smsItem: SmsItem)

        /**
         * 删除单个短信项目
         */
        fun onDeleteSmsItem(smsId: Int, position: Int)

        /**
         * 批量删除短信项目
         */
        fun onDeleteSmsItems(selectedIds: List<Int>)
    }
}
