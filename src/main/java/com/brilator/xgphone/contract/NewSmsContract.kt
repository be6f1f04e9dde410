package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.dialog.SmsDescriptionDialog
import com.brilator.xgphone.model.Contact

/**
 * 新建短信页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface NewSmsContract {

    /**
     * 新建短信页面视图层。
     */
    interface View : IBaseView {
        /** 获取短信内容 */
        fun getSmsContent(): String

        /** 获取收件人电话号码 */
        fun getRecipientPhoneNumber(): String

        /** 获取收件人名称（联系人名称） */
        fun getRecipientName(): String

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /** 关闭页面 */
        fun finishActivity()

        /** 显示短信描述弹窗 */
        fun showSmsDescriptionDialog(items: List<SmsDescriptionDialog.DescItem>? = null)
        /** 打开通讯录联系人选择器 */
        fun openContactPicker(onContactSelected: (Contact) -> Unit)

        /** 更新字符计数显示 */
        fun updateCharCount(count: Int, maxCount: Int)

        /** 设置发送按钮启用状态 */
        fun setSendButtonEnabled(enabled: Boolean)

        /** 显示短信套餐耗尽弹窗 */
        fun showSmsDepletedDialog(message: String? = null)

        /** 显示短信当日上限弹窗 */
        fun showSmsDailyLimitDialog()

        /** 显示发送失败提示 */
        fun showSendError(message: String)

        /** 加密发送成功，通知调用方 */
        fun onSmsSentSuccessfully()

        /** 获取 Context */
        fun getContext(): Context

        /** 设置收件人电话号码（从外部传入） */
        fun setRecipientPhoneNumber(phoneNumber: String)

        /** 设置收件人联系人信息 */
        fun setRecipientContactInfo(contactName: String, phoneNumber: String)

        /** 设置自发自收选项 */
        fun setSelfNumberOptionSelected(option: Int)

        /** 获取当前选中的自发自收选项 */
        fun getSelfNumberOption(): Int

        /** 打开帮助页面 */
        fun openHelpPage()
    }

    /**
     * 新建短信页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化展示层 */
        fun init()

        /**
         * 处理短信内容变化。
         * @param text 当前短信内容
         */
        fun onSmsContentChanged(text: String)

        /** 处理加密发送按钮点击事件 */
        fun onEncryptSendClick()

        /** 处理添加联系人按钮点击事件 */
        fun onAddContactClick(onContactSelected: (Contact) -> Unit)

        /** 处理返回按钮点击事件 */
        fun onBackClick()

        /**
         * 设置电话号码（从外部传入）。
         * @param phoneNumber 电话号码
         */
        fun setPhoneNumber(phoneNumber: String?)

        /**
         * 设置收件人名称（联系人名称）。
         * @param contactName 收件人名称
         */
        fun setContactName(contactName: String?)

        /**
         * 设置自发自收选项。
         * @param option 选项 ID
         */
        fun setSelfNumberOption(option: Int)

        /** 处理帮助图标点击事件 */
        fun onHelpClick()
    }
}
