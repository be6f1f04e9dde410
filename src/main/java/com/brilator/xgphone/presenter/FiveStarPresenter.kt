/*
 * Drives a rate-the-app flow in which the user is sent to the app store, asked to confirm on
 * return and sent again. On the second return, if online, the review is reported to the backend.
 * Two flags link the button handlers to onResume: onReviewButtonClicked sets
 * shouldShowConfirmDialog, and the next onResume turns it into a confirm dialog.
 * onConfirmAgainClicked then sets shouldCallReviewOnResume, and the following onResume submits the
 * review and shows the reward dialog with the server data. init reads the done flag from MMKV and
 * shows the reward text from cached market settings; FiveStarRepository is created lazily because
 * it needs the view's Context.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.FiveStarContract
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.response.fivestar.Star5StateData
import com.brilator.xgphone.repository.FiveStarRepository
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.RewardFormatUtils

/**
 * 五星好评Presenter
 * 【实现说明】
 * 1. 使用FiveStarRepository调用API
 * 2. 处理好评流程和状态管理
 */
class FiveStarPresenter : BasePresenter<FiveStarContract.View>(), FiveStarContract.Presenter {

    private var repository: FiveStarRepository? = null
    private var welfareRepository: WelfareRepository? = null

    /**
     * Set when the store is opened the first time and consumed by the next onResume.
     */
    private var shouldShowConfirmDialog = false
    /**
     * Set on the second store visit; onResume checks it before shouldShowConfirmDialog.
     */
    private var shouldCallReviewOnResume = false

    /**
     * Loaded from MMKV in init and set after a successful submit; the button handler reads MMKV
     * directly instead.
     */
    private var hasReviewed: Boolean = false
    private var rewardData: Star5StateData? = null
    // 标记是否需要弹出VIP奖励成功弹窗（默认false）
    private var shouldShowVipRewardDialog: Boolean = false

    override fun init() {
        checkViewAttached { view ->
            // 初始化时从缓存读取状态
            hasReviewed = MMKVUtils.isStar5Done()

            if (welfareRepository == null) {
                welfareRepository = WelfareRepository()
            }

            // 使用本地缓存的奖励配置
            val star5Reward = welfareRepository?.getCachedMarketSettingV2()?.star5Setting?.reward
            // The reward text is shown only when a cached star5 reward with a non-null value
            // exists; otherwise showVipDays is not called.
            if (star5Reward != null && star5Reward.value != null) {
                // The elvis only yields a non-null Int; after the check above, the 0 fallback is
                // not reached.
                val value = star5Reward.value ?: 0
                val unit = star5Reward.unit
                val rewardType = star5Reward.type
                val rewardData = Star5StateData(
                    0,
                    rewardType,
                    value,
                    unit
                )
                view.showVipDays(formatRewardText(view.getContext(), rewardData))
            }
        }
    }

    override fun onReviewButtonClicked() {
        checkViewAttached { view ->
            // 检查网络
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }
            
            // 检查是否已经好评过，如果已经好评过则弹窗提示
            if (MMKVUtils.isStar5Done()) {
                view.showAlreadyReviewedDialog()
                return@checkViewAttached
            }

            // 标记返回时显示确认弹窗
            shouldShowConfirmDialog = true
            // 启动应用商店
            view.openAppStore()
        }
    }

    override fun onResume() {
        // Clearing the flag before the network check means an offline return drops the submit, and
        // the user has to start again from the review button.
        if (shouldCallReviewOnResume) {
            shouldCallReviewOnResume = false
            checkViewAttached { view ->
                // 初始化仓库
                if (repository == null) {
                    repository = FiveStarRepository(view.getContext())
                }

                // 从应用商店返回后，检查网络
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                    return@checkViewAttached
                }
                // 调用后台进行好评
                repository?.submitReview(
                    view.getLifecycleScope(),
                    object : NetworkCallback<Star5StateData> {
                        override fun onSuccess(data: Star5StateData) {
                            // 好评成功，更新数据
                            rewardData = data
                            // The reward dialog below is shown even if the cache update throws,
                            // because that exception is swallowed.
                            hasReviewed = true
                            // 重置标志
                            shouldShowVipRewardDialog = false
                            // 更新本地缓存
                            try {
                                MMKVUtils.updateUserInfo { userInfo ->
                                    userInfo.copy(star5Done = true)
                                }
                            } catch (e: Exception) {
                                // 忽略异常
                            }
                            // 直接通过View接口显示弹窗
                            view.showVipRewardDialogWithData(data)
                        }

                        // The error message string, not errorCode, is mapped to an ErrorCode; an
                        // UNKNOWN result falls back to showing the raw message.
                        override fun onFailure(errorCode: Int?, errorMessage: String) {
                            // 对外提示接口返回的错误码对应的文案（如 STAR5_DUP），未知时用原文
                            view.showToast(ErrorCode.fromErrorCode(errorMessage).takeIf { it != ErrorCode.UNKNOWN }?.getMessage(view.getContext()) ?: errorMessage)
                        }

                        // Unlike the failure path, any thrown exception shows one fixed
                        // network-failure text.
                        override fun onError(throwable: Throwable) {
                            val msg = view.getContext().getString(R.string.error_network_request_failed)
                            view.showToast(msg)
                        }
                    }
                )
            }
        } else if (shouldShowConfirmDialog) {
            // Reached only when no submit is pending, so the confirm dialog appears once per first
            // store visit.
            shouldShowConfirmDialog = false
            checkViewAttached { view ->
                view.showReviewConfirmDialog()
            }
        }
    }

    override fun onConfirmAgainClicked() {
        // 确认后再次询问
        checkViewAttached { view ->
            // 检查网络
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                // When offline the flag is not set and the store is not opened, so nothing is
                // submitted on the next resume.
                view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }
            // 再次启动应用商店
            shouldCallReviewOnResume = true
            view.openAppStore()
        }
    }

    /**
     * 格式化奖励文本
     */
    private fun formatRewardText(bean: Star5StateData): String {
        return formatRewardTextInternal(null, bean)
    }

    /**
     * With a Context, RewardFormatUtils is tried first; a null result or a null context falls back
     * to the value and unit joined as text, so value 30 with a null unit gives "30".
     */
    private fun formatRewardTextInternal(context: Context?, bean: Star5StateData): String {
        if (context != null) {
            val formatted = RewardFormatUtils.formatDuration(
                context,
                bean.value,
                bean.unit
            )
            if (formatted != null) {
                return formatted
            }
        }
        val value = bean.value
        val unit = bean.unit ?: ""
        return "$value$unit"
    }

    private fun formatRewardText(context: Context, bean: Star5StateData): String {
        return formatRewardTextInternal(context, bean)
    }

}
