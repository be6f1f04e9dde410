package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.realname.CreateRealnameRequest
import com.brilator.xgphone.network.response.realname.CreateRealnameData
import com.brilator.xgphone.network.response.realname.RealnameResultResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 实名认证接口 API
 *
 * 包含创建实名认证链接、查询认证结果
 */
interface RealnameApi : BaseApi {

    /**
     * 创建实名认证链接
     *
     * @param request 创建实名认证链接请求
     * @return 创建结果
     */
    @POST("cloudAuth/create")
    suspend fun createRealname(@Body request: CreateRealnameRequest): BaseResponse<CreateRealnameData>

    /**
     * 根据 certifyId 查询认证结果
     *
     * @param certifyId 要查询的认证 ID
     * @return 认证结果
     */
    @POST("cloudAuth/getResult")
    suspend fun getResult(@Body certifyId: Map<String, String>): BaseResponse<RealnameResultResponse>
}
