package com.brilator.xgphone.contract

import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView

/**
 * 主界面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface MainContract {
    /**
     * 主界面视图层。
     */
    interface View : IBaseView {
        /** 显示指定标签 */
        fun showTab(index: Int)

        /** 显示短信删除按钮 */
        fun showSmsDeleteButton()

        /** 隐藏短信删除按钮 */
        fun hideSmsDeleteButton()

        /** 更新短信删除按钮状态 */
        fun updateSmsDeleteButtonState(selectedCount: Int)

        /** 显示账号迁移 */
        fun showAccountMigration()

        /** 调用以初始化用户信息同步 */
        fun initUserInfoSync()

        /** 申请联系人权限 */
        fun requestContactsPermission()

        /** 联系人权限已授予 */
        fun onContactsPermissionGranted()
    }

    /**
     * 主界面展示层。
     */
    interface Presenter : IBasePresenter<View> {

        /**
         * 选择标签。
         * @param index 标签索引
         */
        fun selectTab(index: Int)

        /**
         * 当用户登录成功时调用。
         * @param userId 用户 ID
         * @param token 用户令牌
         */
        fun onUserLoginSuccess(userId: String, token: String)

        /**
         * 当用户登出时调用。
         */
        fun onUserLogout()

        /**
         * 触发用户数据刷新。
         */
        fun refreshUserData()

        /**
         * 处理首页首次可见（冷启动）时的一次性任务。
         */
        fun onHomeColdStart()

        /**
         * 处理首页可见时的任务。
         */
        fun onHomeVisible()

        /**
         * 初始化用户信息同步
         */
        fun initUserInfoSync()

        /**
         * 主动检查并申请联系人权限
         */
        fun requestContactsPermission()

        /**
         * 联系人权限已授予时调用
         */
        fun onContactsPermissionGranted()

        /**
         * Index of the tab to show by default, using the same index numbering as selectTab and
         * View.showTab. The contract sets no range, so an implementation must return an index that
         * the View can actually show.
         */
        fun getDefaultTabIndex(): Int
    }
}
