package com.brilator.xgphone.contract

import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper

/**
 * 手机号登录页面的 View-Presenter 契约
 * 定义手机号登录页面的所有接口和交互方法
 */
interface PhoneLoginContract {

    /**
     * View 接口
     * Presenter 通过此接口更新 UI
     */
    interface View : IBaseView {
        /** 更新获取验证码按钮状态 */
        fun updateGetCodeButtonState(isEnabled: Boolean)

        /** 更新协议框选中状态 */
        fun updateCheckBoxState(isChecked: Boolean)

        /** 显示登录协议弹窗 */
        fun showLoginProtocolDialog(
            contentType: LoginProtocolDialogHelper.ContentType,
            onAgree: () -> Unit,
            onDisagree: () -> Unit,
            onLinkClick: (String) -> Unit
        )

        /** 显示确认手机号弹窗 */
        fun showConfirmPhoneNumberDialog(
            phoneNumber: String,
            onConfirm: () -> Unit,
            onCancel: () -> Unit
        )

        /** 显示频繁请求提示弹窗 */
        fun showFrequentRequestDialog()

        /** 显示号码受限弹窗 */
        fun showNumberRestrictedDialog()

        /** 跳转到验证码页面 */
        fun navigateToVerifyCode(phoneNumber: String)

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
        /** 切换协议框状态 */
        fun toggleProtocolCheckBox()

        /** 处理获取验证码点击 */
        fun onGetCodeClicked()

        /** 处理协议链接点击 */
        fun handleProtocolLinkClick(linkName: String)

        /** 手机号变化回调 */
        fun onPhoneNumberChanged(phoneNumber: String)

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
