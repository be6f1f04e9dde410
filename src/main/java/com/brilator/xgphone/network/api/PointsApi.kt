package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.coin.CoinPageRequest
import com.brilator.xgphone.network.request.points.IntegralPayRequest
import com.brilator.xgphone.network.response.coin.CoinPageData
import com.brilator.xgphone.network.response.market.IntegralProductItem
import com.brilator.xgphone.network.response.points.IntegralHistoryData
import com.brilator.xgphone.network.response.points.IntegralPayData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 积分接口 API
 *
 * 包含积分充值历史、商品列表、积分支付、币种列表查询
 */
interface PointsApi : BaseApi {

    /**
     * 积分充值历史
     *
     * @return 积分充值历史列表
     */
    @POST("market/integral-history")
    suspend fun getIntegralHistory(): BaseResponse<IntegralHistoryData>

    /**
     * 积分商品列表
     *
     * @return 积分商品列表
     */
    @GET("market/integral-product-list")
    suspend fun getIntegralProductList(): BaseResponse<List<IntegralProductItem>>

    /**
     * 积分支付
     *
     * @param request 积分支付请求
     * @return 支付结果
     */
    @POST("market/integral-pay")
    suspend fun integralPay(@Body request: IntegralPayRequest): BaseResponse<IntegralPayData>

    /**
     * 查询可用币种列表
     *
     * @param request 币种列表请求参数
     * @return 币种列表
     */
    @POST("coin/page")
    suspend fun getCoinPage(@Body request: CoinPageRequest): BaseResponse<CoinPageData>
}
