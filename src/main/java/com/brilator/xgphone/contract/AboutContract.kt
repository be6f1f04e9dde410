package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 关于页面 MVP 契约接口
 * 定义视图和展示器之间的交互接口
 */
interface AboutContract {

    /**
     * 关于页面视图接口
     */
    interface View : IBaseView {
        /**
         * 显示协议内容
         * @param titleResId 协议标题资源ID
         * @param contentResId 协议内容资源ID
         */
        fun showAgreement(titleResId: Int, contentResId: Int)

        /**
         * This is one of three success callbacks, and the presenter picks one by reward kind. This
         * one carries the number of coins granted.
         */
        fun showRedeemCodeSuccessCoin(coins: Int)
        
        /**
         * 显示兑换码错误
         */
        fun showRedeemCodeError()

        
        /**
         * This callback carries the number of VIP days granted.
         */
        fun showRedeemCodeSuccessVip(days: Int)

        
        /**
         * This callback carries the granted duration in minutes.
         */
        fun showRedeemCodeSuccessDuration(minutes: Int)

        // 获取生命周期作用域（用于协程）
        fun getLifecycleScope(): LifecycleCoroutineScope

        // 获取 Context（用于调用其他组件）
        fun getContext(): Context
    }

    /**
     * 关于页面展示器接口
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init()
        
        /**
         * 处理协议点击
         * @param key 协议类型
         */
        fun onAgreementClicked(key: String)
        
        /**
         * 处理兑换码输入
         * @param code 兑换码
         */
        fun onRedeemCodeEntered(code: String)
    }
}
