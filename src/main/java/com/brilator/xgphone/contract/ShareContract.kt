package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 分享页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface ShareContract {
    /**
     * 分享页面视图层。
     */
    interface View : IBaseView {
        /**
         * 显示邀请统计数据。
         * @param leftCount 左侧统计数
         * @param rightCount 右侧统计数
         */
        fun showInvitedCount(leftCount: String, rightCount: String)

        /**
         * 显示邀请奖励数据。
         * @param vipDays VIP天数
         * @param points 积分
         */
        fun showInvitationRewards(vipDays: String, points: String)

        /**
         * 显示邀请详情列表。
         * @param details 邀请详情数据列表
         */
        fun showInvitationDetails(details: List<Pair<String, String>>)

        /**
         * 显示兑换成功。
         * @param message 成功消息
         */
        fun showRedeemSuccess(message: String)

        /**
         * 显示兑换失败。
         * @param message 错误消息
         */
        fun showRedeemError(message: String)

        /** 显示加载状态 */
        override fun showLoading()

        /** 隐藏加载状态 */
        override fun hideLoading()

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /** 获取 Context */
        fun getContext(): Context
    }

    /**
     * 分享页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化分享页面 */
        fun init()

        /**
         * 兑换邀请码。
         * @param code 邀请码
         */
        fun redeemInvitation(code: String)

        /** 加载邀请记录 */
        fun loadInvitationHistory()
    }
}
