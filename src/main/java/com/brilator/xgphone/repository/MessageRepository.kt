package com.brilator.xgphone.repository

import android.content.Context
import com.brilator.xgphone.network.api.MessageApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.message.MessageDeleteRequest
import com.brilator.xgphone.network.request.message.MessagePageRequest
import com.brilator.xgphone.network.request.message.MessageReadRequest
import com.brilator.xgphone.network.response.message.MessageData
import com.brilator.xgphone.network.response.message.MessageUnReadCountData
import com.brilator.xgphone.utils.LogUtils

/**
 * 消息数据仓库
 * 处理消息相关的数据操作，直接返回BaseResponse
 */
class MessageRepository(private val context: Context?) {

    // 延迟初始化Context
    private val applicationContext: Context by lazy {
        // A null context does not fail at construction. The exception is thrown only when
        // applicationContext is first read.
        context ?: throw IllegalStateException("Context is required for MessageRepository")
    }

    // 延迟初始化API
    internal val messageApi: MessageApi by lazy {
        // The API is fetched on first use and then reused for this repository instance. By
        // default, lazy initialises it once even under concurrent first calls.
        ApiFactory.getMessageApi()
    }

    /**
     * 获取消息分页列表 - 直接返回BaseResponse
     */
    suspend fun getMessagePageDirect(request: MessagePageRequest): BaseResponse<MessageData> {
        // No try/catch here, so any exception thrown by the API call reaches the caller unlogged.
        val response = messageApi.getMessagePage(request)

        // A failed status is only logged, never thrown. The caller gets the same response and must
        // check isSuccess() itself. The other methods below follow the same rule.
        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - getMessagePage failed: status=${response.status}, error=${response.error}")
        }

        return response
    }

    /**
     * 标记消息已读 - 直接返回BaseResponse
     */
    suspend fun markMessageReadDirect(request: MessageReadRequest): BaseResponse<Any> {
        val response = messageApi.markMessageRead(request)

        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - markMessageRead failed: status=${response.status}, error=${response.error}")
        }

        return response
    }

    /**
     * 全部标记已读 - 直接返回BaseResponse
     */
    suspend fun markAllMessagesReadDirect(): BaseResponse<Any> {
        val response = messageApi.markAllMessagesRead()

        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - markAllMessagesRead failed: status=${response.status}, error=${response.error}")
        }

        return response
    }

    /**
     * 删除消息 - 直接返回BaseResponse
     */
    suspend fun deleteMessageDirect(request: MessageDeleteRequest): BaseResponse<Any> {
        val response = messageApi.deleteMessage(request)

        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - deleteMessage failed: status=${response.status}, error=${response.error}")
        }

        return response
    }

    /**
     * 删除所有消息 - 直接返回BaseResponse
     */
    suspend fun deleteAllMessagesDirect(): BaseResponse<Any> {
        val response = messageApi.deleteAllMessages()

        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - deleteAllMessages failed: status=${response.status}, error=${response.error}")
        }

        return response
    }

    /**
     * 获取消息未读数 - 直接返回BaseResponse
     */
    suspend fun getUnReadCountDirect(): BaseResponse<MessageUnReadCountData> {
        val response = messageApi.getUnReadCount()

        if (!response.isSuccess()) {
            LogUtils.warning("MessageRepository - getUnReadCount failed: status=${response.status}, error=${response.error}")
        }

        return response
    }
}
