package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ContactsListItem

/**
 * 主页面联系人页MVP契约
 * 定义View和Presenter的接口
 */
interface ContactsContract {
    // ==================== View接口 ====================
    interface View : IBaseView, NavigationContract {

        // 展示联系人分组数据（常用联系人+字母表联系人）
        fun showContactsGroup(list: List<ContactsListItem>)

        // 显示空状态（有权限但列表为空）
        fun showEmptyState()

        // 显示无权限状态
        fun showNoPermissionState()

        // 申请通讯录权限（代理到宿主处理）
        fun requestContactsPermissionFromHost(onGranted: () -> Unit, onDenied: () -> Unit)

        /**
         * 导航到新消息页面
         * @param phoneNumber 联系人手机号
         * @param contactName 联系人姓名，可选
         */
        fun navigateToNewSms(phoneNumber: String, contactName: String? = null)

        /**
         * 显示操作选择弹窗（通话/短信）
         * @param contact 选中的联系人
         */
        fun showActionSelectDialog(contact: Contact)
    }

    // ==================== Presenter接口 ====================
    interface Presenter : IBasePresenter<View> {

        // 加载联系人数据
        fun loadContacts(context: android.content.Context)
        
        // 申请通讯录权限
        fun requestContactsPermission(onGranted: () -> Unit, onDenied: () -> Unit)

        /**
         * 处理联系人点击事件
         * @param contact 被点击的联系人
         */
        fun onContactClick(contact: Contact)

        /**
         * 处理选择通话选项
         * @param contact 联系人
         */
        fun onCallSelected(contact: Contact)

        /**
         * 处理选择短信选项
         * @param contact 联系人
         */
        fun onSmsSelected(contact: Contact)
    }
}
