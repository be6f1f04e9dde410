package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.alipay.AliPayCreateRequest
import com.brilator.xgphone.network.response.alipay.AliPayCreateResponse
import com.brilator.xgphone.network.response.alipay.AliPayQueryResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 支付宝接口API
 */
interface AliPayApi : BaseApi {

    /**
     * 创建支付宝订单
     * @param request 创建订单请求
     * @return 订单信息
     */
    @POST("ali-pay/create")
    suspend fun createOrder(@Body request: AliPayCreateRequest): BaseResponse<AliPayCreateResponse>

    /**
     * 查询支付宝订单
     * @param body 查询参数
     * @return 订单状态
     */
    @POST("ali-pay/query")
    suspend fun queryOrder(@Body body: Map<String, @JvmSuppressWildcards Any>): BaseResponse<AliPayQueryResponse>
}
