package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.market.IntegralProductData

/**
 * 每日签到页 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface CheckinContract {

    /**
     * 每日签到页视图接口
     */
    interface View : IBaseView {
        /**
         * 更新金币显示
         * @param gold 金币数量
         */
        fun showGold(gold: Int)

        /**
         * 显示连续签到天数
         * @param days 连续签到天数
         */
        fun showContinuousDays(days: Int)

        /**
         * 更新指定日期的奖励显示
         * @param dayOfWeek 日期
         * @param reward 奖励金币数量
         */
        fun updateDayReward(dayOfWeek: Int, reward: Int)

        /**
         * 标记某天已签到
         * @param dayOfWeek 日期
         */
        fun markDaySigned(dayOfWeek: Int)

        /**
         * 显示签到按钮（正常状态）
         */
        fun showSignedButton()

        /**
         * 禁用签到按钮（已签到状态）
         */
        fun disableSignButton()

        /**
         * 导航到积分明细页
         */
        fun navigateToPointsDetail()

        /**
         * 导航到兑换商城页
         */
        fun navigateToRedeemMall()

        /**
         * 导航到兑换商城页（带商品数据）
         * @param data 商品数据
         */
        fun navigateToRedeemMallWithData(data: IntegralProductData)

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * 每日签到页展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()

        /**
         * 处理签到按钮点击
         */
        fun onCheckinClicked()

        /**
         * 处理兑换按钮点击
         */
        fun onRedeemClicked()

        /**
         * 处理积分点击
         */
        fun onPointsClicked()

        /**
         * 刷新用户数据
         */
        fun refreshUserData()
    }
}
