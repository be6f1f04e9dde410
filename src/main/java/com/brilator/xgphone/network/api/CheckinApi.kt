package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.checkin.SignInData
import retrofit2.http.POST

/**
 * 签到相关API接口
 */
interface CheckinApi : BaseApi {

    /**
     * 执行签到
     * @return 签到结果
     */
    @POST("market/sign-in")
    suspend fun signIn(): BaseResponse<SignInData>

    /**
     * 获取签到记录
     * @return 签到记录
     */
    @POST("market/sign-in-history")
    suspend fun getSignInHistory(): BaseResponse<SignInData>
}
