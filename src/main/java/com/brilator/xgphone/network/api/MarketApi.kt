package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.network.response.market.ProductAndroidItem
import com.brilator.xgphone.network.response.market.VoucherUseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 营销相关接口API
 */
interface MarketApi : BaseApi {

    /**
     * 获取营销设置 V2
     * 接口：GET /market/setting-v2
     * @return 营销配置
     */
    @GET("market/setting-v2")
    suspend fun getMarketSettingV2(): BaseResponse<MarketSettingData>

    /**
     * 使用优惠券
     * 接口：POST /market/voucher/use
     * @param body 优惠券使用请求参数
     */
    @POST("market/voucher/use")
    suspend fun useVoucher(@Body body: Map<String, @JvmSuppressWildcards Any>): BaseResponse<VoucherUseResponse>

    /**
     * 获取 Android 商品列表
     * 接口：POST /product/wx/list
     */
    @POST("product/wx/list")
    suspend fun getProductAndroidList(): BaseResponse<List<ProductAndroidItem>>
}
