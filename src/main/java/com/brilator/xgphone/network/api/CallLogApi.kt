package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.callLog.TalkOrderDeleteRequest
import com.brilator.xgphone.network.request.callLog.TalkOrderPageRequest
import com.brilator.xgphone.network.response.callLog.TalkOrderData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 通话记录相关接口API
 */
interface CallLogApi : BaseApi {

    /**
     * 获取通话记录列表
     * Android端接口：POST /talk/talkOrder/page
     */
    @POST("talk/talkOrder/page")
    suspend fun getTalkOrderPage(@Body request: TalkOrderPageRequest): BaseResponse<TalkOrderData>

    /**
     * 删除单条通话记录
     * Android端接口：POST /talk/talkOrder/delete
     */
    @POST("talk/talkOrder/delete")
    suspend fun deleteTalkOrder(@Body request: TalkOrderDeleteRequest): BaseResponse<Any>

    /**
     * 删除全部通话记录
     * Android端接口：POST /talk/talkOrder/delAll
     */
    @POST("talk/talkOrder/delAll")
    suspend fun deleteAllTalkOrders(): BaseResponse<Any>
}
