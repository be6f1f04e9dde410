/*
 * Declares the five-star review page's MVP pair. The presenter reacts to the review button, the
 * confirm-again choice and onResume. The view shows the confirmation or already-reviewed dialogs,
 * opens the app store and displays VIP reward data. The presenter runs its coroutines in the
 * view's lifecycle scope and uses its Context to start activities.
 */
package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.fivestar.Star5StateData

/**
 * 五星好评 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface FiveStarContract {

    /**
     * 五星好评视图接口
     */
    interface View : IBaseView {
        /**
         * 显示评价确认弹窗
         * 用户点击"去评价"按钮时调用
         */
        fun showReviewConfirmDialog()
        
        /**
         * 显示已领取过奖励的弹窗
         */
        fun showAlreadyReviewedDialog()
        
        /**
         * 打开应用商店评论页面
         */
        fun openAppStore()

        /**
         * VIP days are passed as a String, not a number, so any formatting happens before the
         * call.
         */
        fun showVipDays(vipDays: String)
        
        /**
         * Passes the whole Star5StateData to the view, which picks the fields the reward dialog
         * shows.
         */
        fun showVipRewardDialogWithData(data: Star5StateData)

        // 获取 Context（用于启动 Activity）
        fun getContext(): Context

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 五星好评展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()
        
        /**
         * 处理"去评价"按钮点击
         */
        fun onReviewButtonClicked()
        
        /**
         * 处理"去评价"确认弹窗中"再确认一下"按钮点击
         */
        fun onConfirmAgainClicked()
        
        /**
         * 处理页面恢复事件（onResume）
         */
        fun onResume()
    }
}
