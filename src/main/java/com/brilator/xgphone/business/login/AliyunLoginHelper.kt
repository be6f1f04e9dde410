/*
 * Wraps a NumberAuthClient for one-tap login and turns its lambda callbacks into the three
 * callback interfaces. initSdk sets the secret and then runs the environment check. The check's
 * result is kept in a companion flag that every instance shares and isEnvAvailable reads, and that
 * flag stays false until a check reports back. accelerateLoginPage and getLoginToken pass their
 * timeout straight to the client, and a token counts as success only when it is non-empty.
 */
package com.brilator.xgphone.business.login

import android.app.Activity
import android.content.Context
import com.brilator.xgphone.constants.AuthConstants
import com.brilator.xgphone.utils.LogUtils
import com.hjq.toast.Toaster
import numberauth.NumberAuthClient

/**
 * 一键登录（本机号码认证）SDK 封装
 *
 * 初始化 + 环境检测、预取号、唤起授权页取 Token、关闭授权页。
 */
class AliyunLoginHelper(context: Context) {

    interface EnvCheckCallback {
        fun onResult(isAvailable: Boolean)
    }

    interface PreLoginCallback {
        fun onSuccess()
        fun onFailed(errorMsg: String)
    }

    interface TokenCallback {
        fun onTokenSuccess(token: String)
        fun onTokenFailed(errorMsg: String)
    }

    /**
     * Obtained through getInstance at construction; safeQuitOnAppExit reaches a client through
     * peekInstance instead.
     */
    private val client = NumberAuthClient.getInstance(context)

    /**
     * 初始化SDK并检测终端环境
     */
    fun initSdk(callback: EnvCheckCallback) {
        client.setSecret(AuthConstants.SECRET_INFO)
        client.checkEnvAvailable { available, reason ->
            envAvailable = available
            LogUtils.d(TAG, "一键登录环境检测: $available $reason")
            callback.onResult(available)
        }
    }

    fun isEnvAvailable(): Boolean = envAvailable

    /**
     * 预取号，加速授权页弹出
     */
    fun accelerateLoginPage(timeout: Int, callback: PreLoginCallback) {
        client.accelerateLoginPage(timeout) { success, message ->
            if (success) callback.onSuccess() else callback.onFailed(message)
        }
    }

    /**
     * 唤起授权页并获取 Token
     */
    fun getLoginToken(activity: Activity, timeout: Int, callback: TokenCallback) {
        client.getLoginToken(activity, timeout) { token, message ->
            if (!token.isNullOrEmpty()) callback.onTokenSuccess(token) else callback.onTokenFailed(message)
        }
    }

    fun quitLoginPage() {
        client.quitLoginPage()
    }

    fun hideLoginLoading() {
        client.hideLoginLoading()
    }

    /**
     * 在授权页上提示无权限
     */
    fun showNoPermissionDialogOnAuthPage(msg: String?) {
        // Shows a toast, falling back to a fixed text when msg is null.
        Toaster.show(msg ?: "该号码暂无登录权限")
    }

    companion object {
        private const val TAG = "AliyunLoginHelper"

        /**
         * Volatile so that a value written from the check callback is seen by reads on other
         * threads.
         */
        @Volatile
        private var envAvailable = false

        /**
         * 应用退到后台时安全关闭授权页（未创建过SDK实例时不做任何事）
         */
        fun safeQuitOnAppExit(context: Context) {
            NumberAuthClient.peekInstance()?.quitLoginPage()
        }
    }
}
