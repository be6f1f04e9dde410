/*
 * Drives the invitation sharing screen through ShareRepository. It loads invitation history
 * (invited count, VIP days, reward amounts, phone/date list) and redeems invitation codes. Each
 * request runs on the view's lifecycle scope and reports back through a NetworkCallback. The
 * repository needs the view's context, so whichever of init, redeemInvitation or the internal
 * loader runs first creates it, and each checks for null. A successful redeem reloads the history.
 * A failed history load zeroes every field instead of showing an error.
 */
package com.brilator.xgphone.presenter

import android.content.Context

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.ShareContract
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.response.share.InvitationHistoryResponse
import com.brilator.xgphone.network.response.share.RedeemInvitationResponse
import com.brilator.xgphone.repository.ShareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.RewardFormatUtils

import com.brilator.xgphone.network.request.share.RedeemInvitationRequest

/**
 * 分享页面 Presenter
 */
class SharePresenter : BasePresenter<ShareContract.View>(), ShareContract.Presenter {

    /**
     * Nullable because it is built from the view's context, which is only reachable once a view is
     * attached.
     */
    private var repository: ShareRepository? = null

    override fun init() {
        checkViewAttached { view ->
            if (repository == null) {
                repository = ShareRepository(view.getContext())
            }
            loadInvitationHistoryInternal()
        }
    }

    /**
     * Delegates to the internal loader, which also creates the repository if init has not yet done
     * so.
     */
    override fun loadInvitationHistory() {
        loadInvitationHistoryInternal()
    }

    override fun redeemInvitation(code: String) {
        checkViewAttached { view ->
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                view.showRedeemError(view.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }

            if (repository == null) {
                repository = ShareRepository(view.getContext())
            }

            // Each of the three callback branches below calls hideLoading, pairing with this call.
            view.showLoading()
            val request = RedeemInvitationRequest(invitationCode = code)
            repository?.redeemInvitation(
                lifecycleScope = view.getLifecycleScope(),
                request = request,
                callback = object : NetworkCallback<RedeemInvitationResponse> {
                    override fun onSuccess(data: RedeemInvitationResponse) {
                        view.hideLoading()
                        // The invitee reward is preferred and the inviter reward is used only when
                        // the invitee one is null; e.g. invitee null with inviter type POINT,
                        // value 50 yields the points message with 50.
                        val successMessage =
                            buildRedeemSuccessMessage(view.getContext(), data.welfare?.invitee
                                ?: data.welfare?.inviter
                            )
                        // Falls back to the generic success text when there is no reward, its type
                        // is unknown, or its value cannot be formatted.
                        view.showRedeemSuccess(successMessage
                            ?: view.getContext().getString(R.string.redeem_success))
                        // Reloads the history so the counts and list reflect the newly redeemed
                        // code.
                        loadInvitationHistoryInternal()
                    }

                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        view.hideLoading()
                        val resolvedMessage =
                            errorMessage.ifBlank { view.getContext().getString(R.string.redeem_code_error) }
                        view.showRedeemError(resolvedMessage)
                    }

                    override fun onError(throwable: Throwable) {
                        view.hideLoading()
                        LogUtils.e(throwable, "SharePresenter 兑换邀请异常")
                        view.showRedeemError(view.getContext().getString(R.string.error_network_retry))
                    }
                }
            )
        }
    }

    /**
     * Only the "VIP" and "POINT" types produce text. VIP returns null if formatDuration cannot
     * format the value and unit. POINT returns null when the value is null and otherwise uses it
     * converted with toInt.
     */
    private fun buildRedeemSuccessMessage(context: Context, reward: RedeemInvitationResponse.RewardData?): String? {
        if (reward == null) return null
        return when (reward.type) {
            "VIP" -> {
                val valueText = RewardFormatUtils.formatDuration(context, reward.value, reward.unit)
                if (valueText != null) {
                    context.getString(R.string.redeem_invitation_success_vip, valueText)
                } else {
                    null
                }
            }
            "POINT" -> reward.value?.toInt()?.let { value ->
                context.getString(R.string.redeem_invitation_success_points, value)
            }
            else -> null
        }
    }


    private fun loadInvitationHistoryInternal() {
        checkViewAttached { view ->
            if (repository == null) {
                repository = ShareRepository(view.getContext())
            }
            repository?.getInvitationHistory(
                lifecycleScope = view.getLifecycleScope(),
                callback = object : NetworkCallback<InvitationHistoryResponse> {
                    override fun onSuccess(data: InvitationHistoryResponse) {
                        // Missing counts are shown as "0" instead of being left out.
                        val peopleCount = data.peopleCount ?: 0
                        val vipDays = data.vipDays ?: 0
                        view.showInvitedCount(peopleCount.toString(), vipDays.toString())

                        // The inviter reward counts only when its type is "VIP" and the invitee
                        // reward only when its type is "POINT"; any other type or a missing reward
                        // shows "0".
                        val vipInviterDays = data.welfare?.inviter
                            ?.let { if (it.type == "VIP") it.value else null }
                            ?.toString() ?: "0"
                        val pointsInvitee = data.welfare?.invitee
                            ?.let { if (it.type == "POINT") it.value else null }
                            ?.toString() ?: "0"
                        view.showInvitationRewards(vipInviterDays, pointsInvitee)

                        // Entries lacking a phone or a date are dropped, and a null list becomes
                        // empty, so the view always gets a list of complete pairs.
                        val details = data.list?.mapNotNull { item ->
                            val phone = item.phone
                            val date = item.date
                            if (phone != null && date != null) phone to date else null
                        } ?: emptyList()
                        view.showInvitationDetails(details)
                    }

                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        LogUtils.w("SharePresenter", "获取邀请明细失败: $errorMessage")
                        // On failure every field is still set, to zeros and an empty list, so no
                        // history section is left unfilled.
                        view.showInvitedCount("0", "0")
                        view.showInvitationRewards("0", "0")
                        view.showInvitationDetails(emptyList())
                    }

                    override fun onError(throwable: Throwable) {
                        LogUtils.e(throwable, "SharePresenter 获取邀请明细异常")
                        view.showInvitedCount("0", "0")
                        view.showInvitationRewards("0", "0")
                        view.showInvitationDetails(emptyList())
                    }
                }
            )
        }
    }
}
