/*
 * Drives the welfare screen by reading cached settings, forwarding button clicks to view
 * navigation, and redeeming invitation codes. For logged-in users, init reads the cached market
 * setting from WelfareRepository without any network call, then passes the five-star reward text
 * and the whole config to the view. onConfirmRedeem checks the user, the code and the network,
 * then calls ShareRepository.redeemInvitation in the view's lifecycle scope. Its callback hides
 * loading and reports one result. Both repositories are created on first use and kept in fields
 * for later calls.
 */
package com.brilator.xgphone.presenter

import android.content.Context

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.WelfareContract
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.response.share.RedeemInvitationResponse
import com.brilator.xgphone.repository.ShareRepository
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.RewardFormatUtils

import java.util.Locale

import com.brilator.xgphone.network.request.share.RedeemInvitationRequest

/**
 * 社群福利页面 Presenter（MVP 模式）
 *
 * 职责：
 * - 处理业务逻辑
 * - 协调 Repository 层
 * - 处理按钮点击事件并通知 View 进行路由跳转
 *
 * 注意：
 * - Presenter 持有 View 接口引用，直接调用 View 方法进行路由跳转
 */
class WelfarePresenter : BasePresenter<WelfareContract.View>(), WelfareContract.Presenter {

    /**
     * Stays null for guests; created on the first init call after the login check and reused
     * afterwards.
     */
    private var repository: WelfareRepository? = null
    /**
     * Built with the view's context on the first redeem attempt that passes validation, then
     * reused.
     */
    private var shareRepository: ShareRepository? = null

    override fun init() {
        checkViewAttached { view ->
            // 游客登录状态（未登录）下，不加载福利配置
            if (!MMKVUtils.isLoggedIn()) {
                LogUtils.d(TAG, "游客登录状态，跳过加载福利社配置")
                return@checkViewAttached
            }

            if (repository == null) {
                repository = WelfareRepository()
            }

            // When the cache lookup returns null, the load-failure error is shown and neither
            // showWelfareItems nor showWelfareConfig runs.
            val cached = repository?.getCachedMarketSettingV2()
            if (cached == null) {
                LogUtils.d(TAG, "缓存不存在或已过期，无法获取奖励天数")
                view.showError(view.getContext().getString(R.string.welfare_data_load_failed))
                return@checkViewAttached
            }

            // star5Setting and reward may be null. When formatting yields null, only the item text
            // is skipped, and showWelfareConfig still receives the config.
            val star5Reward = cached.star5Setting?.reward
            val rewardText =
                RewardFormatUtils.formatDuration(view.getContext(), star5Reward?.value, star5Reward?.unit)
            if (rewardText != null) {
                view.showWelfareItems(rewardText)
            } else {
                LogUtils.d(TAG, "缓存中无五星好评奖励数据")
            }

            view.showWelfareConfig(cached)
        }
    }

    override fun onRedeemCodeClicked() {
        checkViewAttached { view ->
            view.navigateToRedeemCode()
        }
    }

    override fun onConfirmRedeem(code: String) {
        checkViewAttached { view ->
            val currentUserId = MMKVUtils.getUserId()
            // Checks run in order: login, then a blank code, then network. Each failure reports
            // and returns before showLoading, so these paths never need hideLoading. The code is
            // not trimmed before it is sent.
            if (currentUserId.isBlank()) {
                view.showRedeemResult(false, "请先登录")
                return@checkViewAttached
            }

            if (code.isBlank()) {
                view.showRedeemResult(false, "请输入兑换码")
                return@checkViewAttached
            }

            // 检查网络
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                view.showRedeemResult(false, view.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }

            if (shareRepository == null) {
                shareRepository = ShareRepository(view.getContext())
            }

            // Each of the three callback branches calls hideLoading first, pairing with this call.
            view.showLoading()

            val request = RedeemInvitationRequest(code)

            shareRepository?.redeemInvitation(
                view.getLifecycleScope(),
                request,
                object : NetworkCallback<RedeemInvitationResponse> {
                    override fun onSuccess(data: RedeemInvitationResponse) {
                        view.hideLoading()
                        // 记录当前用户已兑换过
                        MMKVUtils.putBoolean("redeemed_code_$currentUserId", true)

                        val context = view.getContext()
                        // Falls back to the generic success string when no reward text can be
                        // built from the response.
                        val successMessage = buildRedeemSuccessMessage(context, data)
                            ?: context.getString(R.string.redeem_success)
                        view.showRedeemResult(true, successMessage)
                    }

                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        view.hideLoading()
                        // A blank server message is replaced by the local redeem-error string; a
                        // non-blank one is shown as is.
                        val displayMessage = errorMessage.ifBlank {
                            view.getContext().getString(R.string.redeem_code_error)
                        }
                        view.showRedeemResult(false, displayMessage)
                    }

                    override fun onError(throwable: Throwable) {
                        view.hideLoading()
                        LogUtils.e(throwable, "$TAG 兑换邀请异常")
                        // The throwable goes only to the log; the user sees the generic
                        // network-retry text.
                        view.showRedeemResult(false, view.getContext().getString(R.string.error_network_retry))
                    }
                }
            )
        }
    }

    override fun onFiveStarClicked() {
        checkViewAttached { view ->
            view.navigateToFiveStar()
        }
    }

    override fun onShareClicked() {
        checkViewAttached { view ->
            view.navigateToShare()
        }
    }

    override fun onCheckinClicked() {
        checkViewAttached { view ->
            view.navigateToCheckin()
        }
    }

    private fun buildRedeemSuccessMessage(
        context: Context,
        data: RedeemInvitationResponse
    ): String? {
        // Uppercasing with Locale.ROOT lets "vip" or "Point" match regardless of device locale.
        // For VIP, a null duration returns null right away, without trying welfare. For POINT,
        // type "point" with value null and point 5 yields the points message with 5.
        when (data.type?.uppercase(Locale.ROOT)) {
            "VIP" -> {
                val rewardText = RewardFormatUtils.formatDuration(context, data.value, data.unit)
                    ?: return null
                return context.getString(R.string.redeem_invitation_success_vip, rewardText)
            }
            "POINT" -> {
                val points = data.value ?: data.point ?: return null
                return context.getString(R.string.redeem_invitation_success_points, points)
            }
        }

        // 顶层类型无法识别时，回退到 welfare 中的奖励（优先被邀请人）
        val reward = data.welfare?.invitee ?: data.welfare?.inviter ?: return null
        // Reached only for a null or unrecognized top-level type. Here POINT reads only value,
        // with no point fallback, and any other type gives null.
        return when (reward.type?.uppercase(Locale.ROOT)) {
            "VIP" -> RewardFormatUtils.formatDuration(context, reward.value, reward.unit)
                ?.let { context.getString(R.string.redeem_invitation_success_vip, it) }
            "POINT" -> reward.value
                ?.let { context.getString(R.string.redeem_invitation_success_points, it) }
            else -> null
        }
    }

    companion object {
        private const val TAG = "WelfarePresenter"
    }
}
