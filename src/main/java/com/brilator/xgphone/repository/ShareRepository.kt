/*
 * Runs two share-related API calls in coroutines on a lifecycle scope that the caller passes in,
 * and reports each result through a NetworkCallback instead of returning it. Both methods take the
 * same path: log, call the lazily created ShareApi, then send a successful response with non-null
 * data to onSuccess. Any other response goes to onFailure with its status and error message. An
 * exception thrown inside the coroutine goes to onError. The context field is not read by either
 * method.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.network.api.ShareApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.response.share.InvitationHistoryResponse
import com.brilator.xgphone.network.response.share.RedeemInvitationResponse
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.launch
import com.brilator.xgphone.network.request.share.RedeemInvitationRequest

class ShareRepository(private val context: Context) {
    
    /**
     * Built by ApiFactory on first use by either method, so constructing the repository does no
     * network setup.
     */
    private val api: ShareApi by lazy {
        ApiFactory.getApi(ShareApi::class.java)
    }
    
    /**
     * 兑换邀请
     * @param request 兑换邀请请求参数
     * @param callback 回调
     */
    fun redeemInvitation(
        lifecycleScope: LifecycleCoroutineScope,
        request: RedeemInvitationRequest,
        callback: NetworkCallback<RedeemInvitationResponse>
    ) {
        lifecycleScope.launch {
            try {
                LogUtils.network("ShareRepository", "开始兑换邀请: code=${request.code}")
                val response = api.redeemInvitation(request)
                LogUtils.network("ShareRepository", "兑换邀请响应: status=${response.status}, error=${response.error}")
                
                // Both checks are needed, so a success status that carries null data is reported
                // through onFailure rather than onSuccess.
                if (response.isSuccess && response.data != null) {
                    callback.onSuccess(response.data)
                } else {
                    callback.onFailure(response.status, response.errorMessage)
                }
            } catch (e: Exception) {
                LogUtils.e(e, "ShareRepository 兑换邀请异常")
                // This catch also covers exceptions thrown by the callbacks themselves, so an
                // onSuccess that throws leads to onError as well.
                callback.onError(e)
            }
        }
    }

    /**
     * 获取邀请明细列表
     */
    fun getInvitationHistory(
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<InvitationHistoryResponse>
    ) {
        lifecycleScope.launch {
            try {
                LogUtils.network("ShareRepository", "开始获取邀请明细")
                val response = api.getInvitationHistory()
                LogUtils.network("ShareRepository", "邀请明细响应: status=${response.status}")

                // Same routing as in redeemInvitation: a success status with null data still
                // counts as a failure.
                if (response.isSuccess && response.data != null) {
                    callback.onSuccess(response.data)
                } else {
                    callback.onFailure(response.status, response.errorMessage)
                }
            } catch (e: Exception) {
                LogUtils.e(e, "ShareRepository 获取邀请明细异常")
                callback.onError(e)
            }
        }
    }
}
