/*
 * Wraps three call-record endpoints of CallLogApi as suspend functions. Each one logs the request,
 * awaits the API call and returns the BaseResponse unchanged, so success checks are left to the
 * caller. All three share one API instance, which is taken from ApiFactory on first use. Nothing
 * is cached or retried. If the call throws, the exception reaches the caller and the response log
 * line is skipped.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.brilator.xgphone.network.api.CallLogApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.callLog.TalkOrderDeleteRequest
import com.brilator.xgphone.network.request.callLog.TalkOrderPageRequest
import com.brilator.xgphone.network.response.callLog.TalkOrderData
import com.brilator.xgphone.utils.LogUtils

/**
 * 通话记录相关的数据仓库类
 */
class CallLogRepository(private val context: Context?) {

    /**
     * The null check only runs when this lazy value is first read. Constructing the repository
     * with a null context therefore succeeds, and the IllegalStateException appears later.
     */
    private val applicationContext: Context by lazy {
        context ?: throw IllegalStateException("Context is required for CallLogRepository")
    }
    
    internal val callLogApi: CallLogApi by lazy {
        ApiFactory.callLogApi
    }

    /**
     * 直接获取通话记录列表
     */
    suspend fun getTalkOrderPageDirect(request: TalkOrderPageRequest): BaseResponse<TalkOrderData> {
        // This path string only labels the log lines. The request goes wherever CallLogApi maps
        // getTalkOrderPage, so the two must be kept in step by hand.
        val apiUrl = "talk/talkOrder/page"
        LogUtils.network("CallLogRepository", "准备获取通话记录列表 - URL: $apiUrl, pageNumber=${request.pageNumber}, pageSize=${request.pageSize}")
        val response = callLogApi.getTalkOrderPage(request)
        // Missing data or page fields are logged as 0. A null body therefore shows as
        // totalCount=0, listSize=0 instead of failing.
        LogUtils.network("CallLogRepository", "通话记录列表响应 - URL: $apiUrl, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}, totalCount=${response.data?.page?.totalCount ?: 0}, pageCount=${response.data?.page?.pageCount ?: 0}, pageNumber=${response.data?.page?.pageNumber ?: 0}, listSize=${response.data?.list?.size ?: 0}")
        return response
    }


    /**
     * 直接删除通话记录
     */
    suspend fun deleteTalkOrderDirect(request: TalkOrderDeleteRequest): BaseResponse<Any> {
        val apiUrl = "talk/talkOrder/delete"
        LogUtils.network("CallLogRepository", "准备删除通话记录 - URL: $apiUrl, id=${request.id}")
        val response = callLogApi.deleteTalkOrder(request)
        LogUtils.network("CallLogRepository", "删除通话记录响应 - URL: $apiUrl, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }

    /**
     * 直接删除所有通话记录
     */
    suspend fun deleteAllTalkOrdersDirect(): BaseResponse<Any> {
        // Only used in the log text. This call sends no ids, so every record the server links to
        // the session is cleared.
        val apiUrl = "talk/talkOrder/delAll"
        LogUtils.network("CallLogRepository", "准备清除所有通话记录 - URL: $apiUrl")
        val response = callLogApi.deleteAllTalkOrders()
        LogUtils.network("CallLogRepository", "清除所有通话记录响应 - URL: $apiUrl, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }

}
