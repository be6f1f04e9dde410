package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.GoldRecordItem

/**
 * 金币账单页面 MVP 契约接口
 */
interface GoldRecordContract {

    /**
     * 金币账单页面视图接口
     */
    interface View : IBaseView {
        /**
         * 显示金币记录列表
         * @param records 金币记录列表
         */
        fun showGoldRecords(records: List<GoldRecordItem>)

        /**
         * 显示加载中状态
         */
        override fun showLoading()

        /**
         * 隐藏加载中状态
         */
        override fun hideLoading()

        /**
         * 显示错误信息
         * @param error 错误消息
         */
        override fun showError(error: String)

        /**
         * 显示空状态
         */
        fun showEmpty()


        // 获取 Context
        fun getContext(): Context

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 金币账单页面展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 加载金币记录
         * @param pageNumber 页码
         * @param pageSize 每页数量
         */
        fun loadGoldRecords(pageNumber: Int, pageSize: Int)

        /**
         * 加载更多金币记录
         */
        fun loadMoreGoldRecords()
    }
}
