package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 短信包页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface SmsPackageContract {
    /**
     * 短信包项目数据类。
     */
    data class PackageItem(
        val coins: String,
        val main: String,
        val sub: String,
        val smsCount: Int,
        val validityDays: Int
    )

    /**
     * 短信包页面视图层。
     */
    interface View : IBaseView {
        /**
         * 显示套餐列表。
         * @param list 套餐列表
         */
        fun showPackages(list: List<PackageItem>)

        /**
         * 显示金币数量。
         * @param gold 金币数量
         */
        fun showGoldCount(gold: Int)

        /**
         * 显示兑换确认弹窗。
         * @param content 确认信息
         * @param index 套餐索引
         */
        fun showExchangeConfirm(content: String, index: Int)

        /**
         * 显示兑换结果。
         * @param message 结果消息
         */
        fun showExchangeResult(message: String)

        /**
         * 显示金币不足提示。
         * @param requiredGold 所需金币数
         * @param currentGold 当前金币数
         */
        fun showGoldNotEnough(requiredGold: Int, currentGold: Int)

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /**
         * 兑换成功后更新界面。
         * @param gold 新的金币数量
         * @param smsCount 新的短信数量
         * @param expiryDate 新的有效期
         */
        fun updateAfterExchange(gold: Int, smsCount: Int, expiryDate: String)
    }

    /**
     * 短信包页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 加载套餐数据 */
        fun loadPackages()

        /**
         * 处理兑换按钮点击事件。
         * @param index 套餐索引
         */
        fun onExchangeClicked(index: Int)

        /**
         * 确认兑换。
         * @param index 套餐索引
         */
        fun onConfirmExchange(index: Int)
    }
}
