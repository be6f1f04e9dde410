/*
 * Declares the welfare screen's contract. The presenter handles taps on redeem code, check-in,
 * share and five-star review, and confirms entered redeem codes. The view navigates to each
 * feature, reports redeem results or an invite-code error, and shows the MarketSettingData
 * configuration.
 */
package com.brilator.xgphone.contract

import android.content.Context

import androidx.lifecycle.LifecycleCoroutineScope

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.market.MarketSettingData

/**
 * 福利页面的MVP契约接口
 */
interface WelfareContract {

    /**
     * showWelfareItems receives the five-star share date as a plain String, and showRedeemResult
     * pairs a success flag with a message to display.
     */
    interface View : IBaseView {
        /**
         * 显示福利项
         */
        fun showWelfareItems(fiveStarShareDate: String)

        /**
         * 导航到兑换码
         */
        fun navigateToRedeemCode()

        /**
         * 导航到签到
         */
        fun navigateToCheckin()

        /**
         * 导航到分享
         */
        fun navigateToShare()

        /**
         * 导航到五星好评
         */
        fun navigateToFiveStar()

        /**
         * 显示兑换结果
         */
        fun showRedeemResult(success: Boolean, message: String)

        /**
         * 显示邀请码错误
         */
        fun showInviteCodeError()

        /**
         * 获取Context
         */
        fun getContext(): Context

        /**
         * 获取LifecycleScope
         */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /**
         * 显示福利配置信息
         */
        fun showWelfareConfig(marketSettingData: MarketSettingData)
    }

    /**
     * onRedeemCodeClicked and onConfirmRedeem are separate steps: the first answers the button
     * tap, and the second receives the code the user entered.
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()

        /**
         * 处理兑换码按钮点击
         */
        fun onRedeemCodeClicked()

        /**
         * 确认兑换码
         */
        fun onConfirmRedeem(code: String)

        /**
         * 处理签到按钮点击
         */
        fun onCheckinClicked()

        /**
         * 处理分享按钮点击
         */
        fun onShareClicked()

        /**
         * 处理五星好评按钮点击
         */
        fun onFiveStarClicked()
    }
}
