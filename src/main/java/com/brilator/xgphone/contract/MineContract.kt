package com.brilator.xgphone.contract

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.base.mvp.IBasePresenter
import com.brilator.xgphone.base.mvp.IBaseView
import com.brilator.xgphone.network.response.market.MarketSettingData

/**
 * 我的页面 MVP 契约接口。
 * 定义视图层和展示层之间的交互方法。
 */
interface MineContract {
    /**
     * 我的页面视图层。
     */
    interface View : IBaseView {
        /** 显示用户信息（用户标题、金币数） */
        fun showUserInfo(userTitle: String, goldCount: Int)

        /** 显示 VIP 已激活状态 */
        fun showVipActive(expiry: String)

        /** 显示 VIP 未激活状态 */
        fun showVipInactive()

        /** 显示登录提示 */
        fun showLoginPrompt()

        /** 显示未读消息数 */
        fun showMessageUnreadCount(count: Int)

        /** 根据市场设置更新功能可见性 */
        fun updateFeatureVisibility(settings: MarketSettingData)

        /** 更新在线服务UI */
        fun updateContactUsText(text: String)

        /** 显示在线服务未读*/
        fun showContactUsUnreadBadge(show: Boolean)

        /** 导航到登录 */
        fun navigateToLogin()

        /** 导航到 VIP 页面 */
        fun navigateToVip()

        /** 导航到福利页面 */
        fun navigateToWelfare()

        /** 导航到分享页面 */
        fun navigateToShare()

        /** 导航到引导页面 */
        fun navigateToGuide()

        /** 导航到评价页面 */
        fun navigateToEvaluation()

        /** 导航到反馈页面 */
        fun navigateToFeedback()

        /** 导航到常见问题页面 */
        fun navigateToFaq()

        /** 导航到联系我们页面 */
        fun navigateToContact()

        /** 导航到关于页面 */
        fun navigateToAbout()

        /** 获取生命周期协程作用域 */
        fun getLifecycleScope(): LifecycleCoroutineScope

        /** 获取 Context */
        fun getContext(): Context

        /**
         * 检查登录并在登录后执行操作。
         * @param onLoggedIn 登录成功回调
         */
        fun checkLoginAndNavigate(onLoggedIn: () -> Unit)
    }

    /**
     * 我的页面展示层。
     */
    interface Presenter : IBasePresenter<View> {
        /** 初始化页面 */
        fun init()

        /**
         * 处理功能点击事件。
         * @param featureKey 功能标识
         */
        fun onFeatureClicked(featureKey: String)

        /** 处理会员区域点击 */
        fun onMemberViewClicked()

        /** 处理登录提示点击 */
        fun onLoginPromptClicked()

        /** 从服务器刷新用户数据 */
        fun refreshUserDataFromServer()

        /** 从服务器刷新消息未读数 */
        fun refreshMessageUnreadCountFromServer()

        /** 加载配置 */
        fun loadMarketSettingWhenVisible()

        /**
         * 手动刷新客服未读状态
         */
        fun refreshCustomerServiceUnreadBadge()
    }
}
