/*
 * Coordinates the main screen: it keeps the selected bottom tab, forwards contact-permission
 * events to the view, refreshes the logged-in user's data, and on a cold start decides whether to
 * show the account-migration dialog. Work that suspends runs in coroutines on the lifecycle scope
 * of the context, so the context passed in must be a LifecycleOwner. The cold-start path first
 * polls the local key-value store for the market_setting_v2 cache and only then reads its
 * migration flag. Home-visible and logout events are handed to LoginFlowCoordinator.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.brilator.xgphone.business.main.MainUseCase
import com.brilator.xgphone.contract.MainContract
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主页Presenter
 */
class MainPresenter(private val context: Context) : BasePresenter<MainContract.View>(), MainContract.Presenter {

    companion object {
        private const val DEFAULT_TAB_INDEX = 0
        /**
         * Valid tab indexes are 0 until TAB_COUNT, that is 0 through 3, and selectTab drops
         * anything else.
         */
        private const val TAB_COUNT = 4
    }

    /**
     * Remembers the tab last selected through selectTab, so a repeat tap on the same tab leaves
     * this value unchanged.
     */
    private var currentTabIndex = DEFAULT_TAB_INDEX

    private val mainUseCase: MainUseCase = MainUseCase(context)

    override fun selectTab(index: Int) {
        if (index < 0 || index >= TAB_COUNT) return

        // 如果点击的是当前已选中的tab，不切换
        if (index == currentTabIndex) {
            // A repeat tap still asks the view to show the tab, and a failure inside showTab is
            // logged rather than thrown to the caller.
            checkViewAttached { view ->
                try {
                    view.showTab(index)
                } catch (e: Exception) {
                    LogUtils.e(e, "MainPresenter: Error in showTab")
                }
            }
            return
        }

        // The index is stored before the view call, so it stays updated even if showTab then
        // throws.
        currentTabIndex = index
        checkViewAttached { view ->
            try {
                view.showTab(index)
            } catch (e: Exception) {
                LogUtils.e(e, "MainPresenter: Error in showTab")
            }
        }
    }

    override fun requestContactsPermission() {
        checkViewAttached { view ->
            view.requestContactsPermission()
        }
    }

    override fun onContactsPermissionGranted() {
        checkViewAttached { view ->
            view.onContactsPermissionGranted()
        }
    }

    /**
     * 初始化用户信息同步
     * 此处只需标记非首次启动
     */
    override fun initUserInfoSync() {
        // Only the first-launch flag is touched here, and once it is cleared later calls do
        // nothing.
        if (MMKVUtils.isFirstLaunch()) {
            MMKVUtils.setNotFirstLaunch()
        }
    }
    
    /**
     * 刷新用户数据
     * 如果本地已有 token，从服务端拉取最新数据同步到本地；本地无 token 则直接返回
     */
    private var isFetchingUserInfo = false

    override fun refreshUserData() {
        // 本地无 token，说明未登录
        val token = MMKVUtils.getUserToken()
        // An empty token is treated as logged out, so no request is made.
        if (token.isEmpty()) {
            return
        }

        // 避免重复请求
        if (isFetchingUserInfo) {
            return
        }

        // The cast throws ClassCastException if the context is not a LifecycleOwner, and the
        // launched job is tied to that lifecycle.
        val lifecycleOwner = context as LifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            try {
                // The flag is cleared in finally, so a failed fetch does not block later
                // refreshes.
                isFetchingUserInfo = true
                // 拉取最新用户信息
                mainUseCase.fetchCurrentUserInfo()
            } catch (e: Exception) {
                LogUtils.e(e, "MainPresenter 刷新用户数据失败")
            } finally {
                isFetchingUserInfo = false
            }
        }
    }

    override fun onHomeColdStart() {
        val lifecycleOwner = context as LifecycleOwner
        // Polling must finish before the migration check, otherwise the check could read an empty
        // cache and skip the dialog.
        lifecycleOwner.lifecycleScope.launch {
            // 冷启动：等待确保 marketSettingV2 缓存已就绪
            waitForMarketSettingV2Ready()
            maybeShowAccountMigration()
        }
    }

    override fun onHomeVisible() {
        LoginFlowCoordinator.onHomeVisible()
    }

    override fun getDefaultTabIndex(): Int {
        return DEFAULT_TAB_INDEX
    }

    override fun onUserLoginSuccess(userId: String, token: String) {
    }

    override fun onUserLogout() {
        LoginFlowCoordinator.resetOnLogout()
    }

    /**
     * 判断并尝试显示账号迁移弹窗
     */
    private fun maybeShowAccountMigration() {
        // Logged-out users and banned accounts never reach the migration dialog.
        val token = MMKVUtils.getUserToken()
        if (token.isEmpty()) {
            return
        }
        val isBanned = MMKVUtils.isAccountBanned()
        try {
            if (isBanned) {
                return
            }
            val marketSetting = WelfareRepository().getCachedMarketSettingV2()
            val migrationSetting = marketSetting?.migrationSetting
            // The dialog shows only when show is exactly true; a missing setting, a missing
            // migrationSetting or a null show all count as false.
            val show = migrationSetting?.show == true
            if (show) {
                checkViewAttached { view ->
                    try {
                        view.showAccountMigration()
                    } catch (e: Exception) {
                        LogUtils.e(e, "maybeShowAccountMigration showAccountMigration 调用失败")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e, "maybeShowAccountMigration 异常")
        }
    }

    /**
     * 等待 market_setting_v2 缓存就绪（最长 timeoutMs 毫秒）
     */
    private suspend fun waitForMarketSettingV2Ready(timeoutMs: Long = 3000, intervalMs: Long = 100) {
        val start = System.currentTimeMillis()
        // With the defaults this checks about every 100 ms for up to 3000 ms, roughly 30 reads.
        while (System.currentTimeMillis() - start < timeoutMs) {
            val ts = MMKVUtils.getLong("market_setting_v2_ts", 0L)
            val json = MMKVUtils.getString("market_setting_v2", "")
            // Ready means both a positive timestamp and non-blank JSON, and either one alone keeps
            // the loop polling.
            if (ts > 0L && json.isNotBlank()) {
                return
            }
            delay(intervalMs)
        }
        // On timeout it returns normally, so the caller goes on with whatever cache exists.
        LogUtils.w("AccountMigration", "⚠️ waitForMarketSettingV2Ready timeout, will use whatever cache is available")
    }

}
