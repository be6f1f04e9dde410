package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.feedback.FeedbackRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 意见反馈 API
 */
interface FeedbackApi : BaseApi {

    /**
     * 提交意见反馈
     * 接口：POST /feedback-v2
     */
    @POST("feedback-v2")
    suspend fun submitFeedback(@Body request: FeedbackRequest): BaseResponse<Unit>
}
