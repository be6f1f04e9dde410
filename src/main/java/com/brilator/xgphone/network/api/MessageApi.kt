package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.message.MessageDeleteRequest
import com.brilator.xgphone.network.request.message.MessagePageRequest
import com.brilator.xgphone.network.request.message.MessageReadRequest
import com.brilator.xgphone.network.response.message.MessageData
import com.brilator.xgphone.network.response.message.MessageUnReadCountData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 消息相关接口API
 */
interface MessageApi : BaseApi {

    /**
     * 获取消息列表
     * @param request 分页请求参数
     * @return 消息列表数据
     */
    @POST("message/page")
    suspend fun getMessagePage(@Body request: MessagePageRequest): BaseResponse<MessageData>

    /**
     * 获取未读消息数量
     * @return 未读数量
     */
    @POST("message/unReadCount")
    suspend fun getUnReadCount(): BaseResponse<MessageUnReadCountData>

    /**
     * 标记消息为已读
     * @param request 已读请求
     * @return 操作结果
     */
    @POST("message/read")
    suspend fun markMessageRead(@Body request: MessageReadRequest): BaseResponse<Any>

    /**
     * 标记所有消息为已读
     * @return 操作结果
     */
    @POST("message/readAll")
    suspend fun markAllMessagesRead(): BaseResponse<Any>

    /**
     * 删除单条消息
     * @param request 删除请求
     * @return 操作结果
     */
    @POST("message/delete")
    suspend fun deleteMessage(@Body request: MessageDeleteRequest): BaseResponse<Any>

    /**
     * 删除所有消息
     * @return 操作结果
     */
    @POST("message/deleteAll")
    suspend fun deleteAllMessages(): BaseResponse<Any>

}
