/*
 * Drives the Mine screen. init shows profile, gold and VIP state from local storage, and the
 * refresh methods fetch from the server and redraw through the view. The message unread count is
 * stored under a local key so offline and logged-out calls still show a value. The feature switch
 * setting is applied from cache first, then fetched, and a successful fetch triggers the
 * customer-service unread check. Updates made after a coroutine resumes call checkViewAttached
 * again instead of reusing the earlier view.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.main.MainUseCase
import com.brilator.xgphone.contract.MineContract
import com.brilator.xgphone.model.MineFeatureKey
import com.brilator.xgphone.network.api.GetUserIdSessionListRequest
import com.brilator.xgphone.network.api.SevenMoorApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.network.sevenmoor.SevenMoorAuthUtils
import com.brilator.xgphone.network.sevenmoor.SevenMoorRetrofitManager
import com.brilator.xgphone.repository.MessageRepository
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 我的页面 Presenter
 *
 * 用户信息、金币和 VIP 状态来自本地缓存（MMKVUtils），刷新时从服务器拉取；
 * 消息未读数来自 message/unReadCount，功能开关来自 market/setting-v2，
 * 在线客服未读来自七陌会话列表。
 */
class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {

    /**
     * One repository per presenter, so its cached setting is shared by the feature-visibility and
     * badge methods.
     */
    private val welfareRepository = WelfareRepository()

    override fun init() {
        checkViewAttached { view ->
            val userInfo = MMKVUtils.getUserInfo()
            // Missing stored user info is treated the same as being logged out.
            if (!MMKVUtils.isLoggedIn() || userInfo == null) {
                view.showLoginPrompt()
                view.showVipInactive()
                return@checkViewAttached
            }
            // Falls back from phone to mail to id, skipping blank values; phone "" with mail "a@b"
            // shows "a@b".
            val userTitle = userInfo.phone?.takeIf { it.isNotBlank() }
                ?: userInfo.mail?.takeIf { it.isNotBlank() }
                ?: userInfo.id
            view.showUserInfo(userTitle, MMKVUtils.getUserGoldCount())

            // A permanent VIP or an expiry still in the future counts as active.
            if (MMKVUtils.isPermanentVip()) {
                view.showVipActive(view.getContext().getString(R.string.five_star_unit_forever))
            } else if (userInfo.vipExpiryDateMs > System.currentTimeMillis()) {
                view.showVipActive(MMKVUtils.getUserVipExpiry())
            } else {
                view.showVipInactive()
            }
        }
    }

    override fun onFeatureClicked(featureKey: String) {
        checkViewAttached { view ->
            when (MineFeatureKey.fromKey(featureKey)) {
                MineFeatureKey.FAQ -> view.navigateToFaq()
                MineFeatureKey.GUIDE -> view.navigateToGuide()
                MineFeatureKey.ABOUT -> view.navigateToAbout()
                MineFeatureKey.EVALUATION -> view.navigateToEvaluation()
                MineFeatureKey.SHARE -> view.navigateToShare()
                MineFeatureKey.CONTACT -> view.navigateToContact()
                MineFeatureKey.WELFARE -> view.checkLoginAndNavigate { view.navigateToWelfare() }
                MineFeatureKey.FEEDBACK -> view.navigateToFeedback()
                null -> LogUtils.w(TAG, "未知功能: $featureKey")
            }
        }
    }

    override fun onMemberViewClicked() {
        checkViewAttached { view ->
            view.checkLoginAndNavigate { view.navigateToVip() }
        }
    }

    override fun onLoginPromptClicked() {
        checkViewAttached { view -> view.navigateToLogin() }
    }

    override fun refreshUserDataFromServer() {
        // Logged-out users skip the request entirely and keep whatever init showed.
        if (!MMKVUtils.isLoggedIn()) return
        checkViewAttached { view ->
            val useCase = MainUseCase(view.getContext().applicationContext)
            view.getLifecycleScope().launch {
                // fetchCurrentUserInfo saves the merged profile; null leaves the cached one shown.
                val userInfo = withContext(Dispatchers.IO) { useCase.fetchCurrentUserInfo() }
                // Calling init again redraws everything from storage, which now holds the fetched
                // profile.
                if (userInfo != null) init()
            }
        }
    }

    override fun refreshMessageUnreadCountFromServer() {
        checkViewAttached { view ->
            if (!MMKVUtils.isLoggedIn()) {
                // Logging out resets the stored count to 0 so an offline check later cannot show a
                // stale number.
                MMKVUtils.putInt(KEY_MSG_UNREAD, 0)
                view.showMessageUnreadCount(0)
                return@checkViewAttached
            }
            val context = view.getContext().applicationContext
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Offline, the last stored count is shown, or 0 if none was stored.
                view.showMessageUnreadCount(MMKVUtils.getInt(KEY_MSG_UNREAD, 0))
                return@checkViewAttached
            }
            view.getLifecycleScope().launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        MessageRepository(context).getUnReadCountDirect()
                    }
                    if (response.isSuccess) {
                        // A success with no data is treated as 0 unread.
                        val count = response.data?.count ?: 0
                        // Stored so the MessageUnreadCountChanged observer reads the same count.
                        MMKVUtils.putInt(KEY_MSG_UNREAD, count)
                        // The view is looked up again because it may have detached while the
                        // request ran.
                        checkViewAttached { it.showMessageUnreadCount(count) }
                    } else {
                        LogUtils.w(TAG, "未读消息数获取失败: status=${response.status}, error=${response.error}")
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "$TAG 未读消息数获取异常")
                }
            }
        }
    }

    override fun loadMarketSettingWhenVisible() {
        checkViewAttached { view ->
            welfareRepository.getCachedMarketSettingV2()?.let { view.updateFeatureVisibility(it) }
            welfareRepository.fetchMarketSettingV2(view.getLifecycleScope(), object : NetworkCallback<MarketSettingData> {
                override fun onSuccess(data: MarketSettingData) {
                    checkViewAttached { it.updateFeatureVisibility(data) }
                    // Runs only after a successful fetch, so the badge check sees fresh settings
                    // when the repository caches them.
                    refreshCustomerServiceUnreadBadge()
                }

                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    LogUtils.w(TAG, "market/setting-v2 失败: $errorCode $errorMessage")
                }

                override fun onError(throwable: Throwable) {
                    LogUtils.e(throwable, "$TAG market/setting-v2 异常")
                }
            })
        }
    }

    override fun refreshCustomerServiceUnreadBadge() {
        checkViewAttached { view ->
            val setting = welfareRepository.getCachedMarketSettingV2()?.customerService7MoorSetting
            val accountId = setting?.accountId
            val secret = setting?.secret
            val userId = MMKVUtils.getUserId()
            // The badge is only for the enabled H5 service of a logged-in user.
            if (setting?.state != 1 || accountId.isNullOrBlank() || secret.isNullOrBlank() ||
                !MMKVUtils.isLoggedIn() || userId.isBlank()
            ) {
                view.showContactUsUnreadBadge(false)
                return@checkViewAttached
            }
            view.getLifecycleScope().launch {
                try {
                    val timestamp = SevenMoorAuthUtils.nowTimestamp()
                    val response = withContext(Dispatchers.IO) {
                        SevenMoorRetrofitManager.create<SevenMoorApi>().getUserIdSessionList(
                            accountId = accountId,
                            sig = SevenMoorAuthUtils.generateSig(accountId, secret, timestamp),
                            authorization = SevenMoorAuthUtils.generateAuthorization(accountId, timestamp),
                            body = GetUserIdSessionListRequest(userId = userId)
                        )
                    }
                    // success must be exactly true, and a null undealCount counts as 0. The badge
                    // shows if any session has unread items.
                    val unread = response.success == true &&
                        response.list.orEmpty().any { (it.undealCount ?: 0) > 0 }
                    checkViewAttached { it.showContactUsUnreadBadge(unread) }
                } catch (e: Exception) {
                    LogUtils.e(e, "$TAG 客服未读查询异常")
                }
            }
        }
    }

    companion object {
        private const val TAG = "MinePresenter"
        /**
         * Local storage key read by both the online and offline paths of
         * refreshMessageUnreadCountFromServer.
         */
        private const val KEY_MSG_UNREAD = "msg_unread_mine"
    }
}
