package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.share.InvitationHistoryResponse
import com.brilator.xgphone.network.response.share.RedeemInvitationResponse
import retrofit2.http.Body
import retrofit2.http.POST
import com.brilator.xgphone.network.request.share.RedeemInvitationRequest

/**
 * 分享接口 API
 *
 * 包含邀请码兑换、邀请好友历史查询
 */
interface ShareApi : BaseApi {

    /**
     * 邀请好友兑换接口
     *
     * @param request 兑换邀请码请求
     * @return 兑换结果
     */
    @POST("market/invitation")
    suspend fun redeemInvitation(@Body request: RedeemInvitationRequest): BaseResponse<RedeemInvitationResponse>

    /**
     * 邀请好友历史接口
     *
     * @return 邀请好友历史记录列表
     */
    @POST("market/invitation-history")
    suspend fun getInvitationHistory(): BaseResponse<InvitationHistoryResponse>
}
