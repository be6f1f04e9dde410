package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.points.IntegralHistoryItem

/**
 * 积分明细页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface PointsDetailContract {
    /**
     * 积分明细页面视图层。
     */
    interface View : IBaseView {
        /**
         * 显示积分历史记录列表。
         * @param items 积分历史记录列表
         */
        fun showPointsHistory(items: List<IntegralHistoryItem>)

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 积分明细页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化积分明细页面 */
        fun init()
    }
}
