package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.vxpay.WechatOrderDataByServer
import com.brilator.xgphone.network.response.vxpay.WechatOrderQueryRequest
import com.brilator.xgphone.network.response.vxpay.WechatOrderQueryResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 微信支付API
 */
interface WechatPayApi : BaseApi {

    /**
     * 创建微信预支付订单
     *
     * @param body 请求体
     * @return 创建结果
     */
    @POST("wx-pay/create-by-server")
    suspend fun createOrder(@Body body: Map<String, String>): BaseResponse<WechatOrderDataByServer>

    /**
     * 查询微信订单
     *
     * @param body 请求体
     * @return 订单查询结果
     */
    @POST("wx-pay/query")
    suspend fun queryOrder(@Body body: WechatOrderQueryRequest): BaseResponse<WechatOrderQueryResponse>
}
