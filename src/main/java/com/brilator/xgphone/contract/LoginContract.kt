package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper

/**
 * 登录页面的 View-Presenter 契约
 * 定义登录页面的所有接口和交互方法
 */
interface LoginContract {

    /**
     * View 接口
     * Presenter 通过此接口更新 UI
     */
    interface View : IBaseView {
        /** 显示手机号 */
        fun updatePhoneNumber(phoneNumber: String)

        /** 显示登录协议弹窗 */
        fun showLoginProtocolDialog(
            contentType: LoginProtocolDialogHelper.ContentType,
            onAgree: () -> Unit,
            onDisagree: () -> Unit,
            onLinkClick: (String) -> Unit
        )

        /** 更新协议框选中状态 */
        fun updateCheckBoxState(isChecked: Boolean)

        /** 跳转到手机号登录页面 */
        fun navigateToPhoneLogin()

        /** 跳转到主界面 */
        fun navigateToMain()

        /** 关闭当前Activity */
        fun finishActivity()

        /** 显示协议链接点击的提示 */
        fun showProtocolLinkClicked(linkName: String)

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope
    }

    /**
     * Presenter 接口
     * View 通过此接口调用业务逻辑
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化页面 */
        fun init()

        /** 更新手机号 */
        fun updatePhoneNumber(phoneNumber: String)

        /** 设置真实手机号 */
        fun setRealPhoneNumber(phone: String)

        /** 切换协议框状态 */
        fun toggleProtocolCheckBox()

        /** 处理一键登录 */
        fun handleQuickLogin()

        /** 处理其他账号登录 */
        fun handleOtherAccountLogin()

        /** 处理协议链接点击 */
        fun handleProtocolLinkClick(linkName: String)

        /** 重新唤起一键登录 */
        fun restartQuickLogin()

        /** 获取协议文本配置 */
        fun getProtocolTextConfig(): ProtocolTextConfig
    }

    /**
     * 协议文本配置
     */
    data class ProtocolTextConfig(
        val fullText: String,
        val linkKeywords: List<LinkKeyword>
    )

    /**
     * 链接关键词
     */
    data class LinkKeyword(
        val keyword: String,
        val linkName: String
    )
}
