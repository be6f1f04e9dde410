/*
 * Declares the verification-code screen's contract. The presenter is initialised with the phone
 * number and reacts to code edits, login attempts, resend requests and the end of the countdown.
 * In response it drives the view's timer text, resend button, error dialogs and navigation to the
 * main page. The view supplies a LifecycleCoroutineScope for the presenter's asynchronous work.
 */
package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 验证码页面的MVP契约接口
 */
interface VerifyCodeContract {

    interface View : IBaseView {
        /**
         * 提交验证码
         */
        fun submitVerifyCode(code: String)

        /**
         * 显示重新发送验证码按钮
         */
        fun showResendButton()

        /**
         * 设置手机号码显示
         */
        fun setPhoneNumber(phoneNumber: String)

        /**
         * 隐藏重新发送验证码按钮
         */
        fun hideResendButton()

        /**
         * 更新倒计时显示
         */
        fun updateTimerText(seconds: Int)

        /**
         * 跳转到主页面
         */
        fun navigateToMain()

        /**
         * 显示号码限制对话框
         */
        fun showNumberRestrictedDialog()

        /**
         * 显示请求过于频繁对话框
         */
        fun showFrequentRequestDialog()

        /**
         * 获取LifecycleScope
         */
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * init takes the phone number the code was sent to, and onTimerFinished is the presenter's
     * hook for the end of the countdown that updateTimerText displays.
     */
    interface Presenter : IBasePresenter<View> {
        /**
         * 初始化页面数据
         */
        fun init(phoneNumber: String)

        /**
         * 倒计时结束
         */
        fun onTimerFinished()

        /**
         * 重发验证码
         */
        fun resendVerifyCode()

        /**
         * 执行登录
         */
        fun performLogin(verifyCode: String)

        /**
         * 验证码内容变化
         */
        fun onVerifyCodeChanged(code: String)
    }
}
