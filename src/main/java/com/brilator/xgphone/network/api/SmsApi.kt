package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderAddRequest
import com.brilator.xgphone.network.request.sms.SmsOrderDeleteBatchRequest
import com.brilator.xgphone.network.request.sms.SmsOrderDeleteRequest
import com.brilator.xgphone.network.request.sms.SmsOrderInfoRequest
import com.brilator.xgphone.network.request.sms.SmsOrderPageRequest
import com.brilator.xgphone.network.request.sms.SmsPayInfoAddRequest
import com.brilator.xgphone.network.request.sms.SmsPayInfoPageRequest
import com.brilator.xgphone.network.request.sms.SmsProductPageRequest
import com.brilator.xgphone.network.response.sms.SmsDescripData
import com.brilator.xgphone.network.response.sms.SmsOrderData
import com.brilator.xgphone.network.response.sms.SmsOrderItem
import com.brilator.xgphone.network.response.sms.SmsPayInfoData
import com.brilator.xgphone.network.response.sms.SmsProductData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 短信接口 API
 *
 * 包含短信说明、短信产品列表、短信支付信息、短信订单列表、订单信息、添加/删除订单
 */
interface SmsApi : BaseApi {

    /**
     * 短信说明
     *
     * @param body 请求体参数
     * @return 短信说明
     */
    @POST("talk/smsDescrip/page")
    suspend fun getSmsDescription(@Body body: Map<String, @JvmSuppressWildcards Any>): BaseResponse<SmsDescripData>

    /**
     * 查询短信产品列表
     *
     * @param request 查询短信产品列表请求
     * @return 短信产品列表
     */
    @POST("talk/smsProduct/page")
    suspend fun getSmsProductPage(@Body request: SmsProductPageRequest): BaseResponse<SmsProductData>

    /**
     * 查询短信支付信息列表
     *
     * @param request 查询短信支付信息请求
     * @return 短信支付信息列表
     */
    @POST("talk/smsPayInfo/page")
    suspend fun getSmsPayInfoPage(@Body request: SmsPayInfoPageRequest): BaseResponse<SmsPayInfoData>

    /**
     * 查询短信订单列表
     *
     * @param request 查询短信订单列表请求
     * @return 短信订单列表
     */
    @POST("talk/smsOrder/page")
    suspend fun getSmsOrderPage(@Body request: SmsOrderPageRequest): BaseResponse<SmsOrderData>

    /**
     * 查询短信订单信息
     *
     * @param request 查询短信订单信息请求
     * @return 短信订单信息
     */
    @POST("talk/smsOrder/info")
    suspend fun getSmsOrderInfo(@Body request: SmsOrderInfoRequest): BaseResponse<SmsOrderItem>

    /**
     * 添加短信订单
     *
     * @param request 添加短信订单请求
     * @return 添加结果
     */
    @POST("talk/smsOrder/add")
    suspend fun addSmsOrder(@Body request: SmsOrderAddRequest): BaseResponse<Any>

    /**
     * 删除短信订单
     *
     * @param request 删除短信订单请求
     * @return 删除结果
     */
    @POST("talk/smsOrder/delete")
    suspend fun deleteSmsOrder(@Body request: SmsOrderDeleteRequest): BaseResponse<Any>

    /**
     * 批量删除短信订单
     *
     * @param request 批量删除订单请求
     * @return 删除结果
     */
    @POST("talk/smsOrder/deleteBatch")
    suspend fun deleteSmsOrderBatch(@Body request: SmsOrderDeleteBatchRequest): BaseResponse<Any>

    /**
     * 添加短信支付信息
     *
     * @param request 添加短信支付信息请求
     * @return 添加结果
     */
    @POST("talk/smsPayInfo/add")
    suspend fun addSmsPayInfo(@Body request: SmsPayInfoAddRequest): BaseResponse<Any>
}
