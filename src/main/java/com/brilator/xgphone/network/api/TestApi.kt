package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import retrofit2.http.GET

/**
 * 测试 API
 */
interface TestApi : BaseApi {

    /**
     * 测试 GET 请求
     */
    @GET("test")
    suspend fun testGet(): BaseResponse<Map<String, Any>>
}
