/*
 * Wraps the phone-call endpoints of PhoneCallApi behind one repository that shares a single lazily
 * created API instance. Only getPhoneCallDescription is callback based: it launches in a
 * caller-supplied lifecycle scope and sends the response through handleResponse to success,
 * failure or error callbacks. Every other method is a suspend call that returns the raw
 * BaseResponse, so exceptions reach the caller. Three of them also log a warning when the response
 * is not successful.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.network.api.PhoneCallApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.phoneCall.CallEventRequest
import com.brilator.xgphone.network.request.phoneCall.PhoneCallAlertRequest
import com.brilator.xgphone.network.request.phoneCall.PhoneCallBlackAlertRequest
import com.brilator.xgphone.network.request.phoneCall.PhoneCallDescriptionRequest
import com.brilator.xgphone.network.request.phoneCall.TalkAnswerRequest
import com.brilator.xgphone.network.request.phoneCall.TalkSceneUseRequest
import com.brilator.xgphone.network.request.phoneCall.TalkWarnPromptRequest
import com.brilator.xgphone.network.response.phoneCall.PhoneCallAlertResponse
import com.brilator.xgphone.network.response.phoneCall.PhoneCallBlackAlertResponse
import com.brilator.xgphone.network.response.phoneCall.PhoneCallDescriptionData
import com.brilator.xgphone.network.response.phoneCall.TalkAnswerData
import com.brilator.xgphone.network.response.phoneCall.TalkSceneGroup
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptData
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.launch

/**
 * PhoneCall 相关的仓库层
 * 封装电话识别接口的网络请求
 */
class PhoneCallRepository(
    private val context: Context?
) {
    private val TAG = "PhoneCallRepository"
    
    /**
     * 获取上下文（未提供 context 时抛出异常）
     */
    private val applicationContext: Context by lazy {
        // The context is checked only when this property is first read, so constructing the
        // repository with a null context does not fail by itself.
        context ?: throw IllegalStateException("Context is required for PhoneCallRepository")
    }
    
    /**
     * Kotlin's default lazy is synchronized, so ApiFactory is asked at most once per repository
     * instance, on the first request made through it.
     */
    internal val phoneCallApi: PhoneCallApi by lazy {
        ApiFactory.getPhoneCallApi()
    }
    
    /**
     * 获取电话识别描述（在协程中）
     * @param request 电话识别描述请求
     * @param lifecycleScope 生命周期协程作用域
     * @param callback 网络回调
     */
    fun getPhoneCallDescription(
        request: PhoneCallDescriptionRequest,
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<PhoneCallDescriptionData>
    ) {
        // Any exception from the API call, or from a callback run inside handleResponse, is caught
        // here and reported through onError rather than thrown out of the coroutine.
        lifecycleScope.launch {
            try {
                val response = phoneCallApi.getPhoneCallDescription(request)
                handleResponse(response, callback)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 获取电话识别描述（直接调用，返回 BaseResponse）
     * @param request 电话识别描述请求
     * @return BaseResponse<PhoneCallDescriptionData>
     */
    suspend fun getPhoneCallDescriptionDirect(request: PhoneCallDescriptionRequest): BaseResponse<PhoneCallDescriptionData> {
        // Unlike the callback variant, this neither catches nor logs, and it returns failed
        // responses unchanged.
        return phoneCallApi.getPhoneCallDescription(request)
    }

    /**
     * 触发提醒
     * @param request 提醒请求
     * @param traceId 失败日志中使用的追踪标识
     * @return BaseResponse<PhoneCallAlertResponse>
     */
    suspend fun callPhoneAlertDirect(request: PhoneCallAlertRequest, traceId: String? = null): BaseResponse<PhoneCallAlertResponse> {
        val response = phoneCallApi.callPhoneAlert(request)
        // Only non-success responses are logged, and the response is returned either way. When
        // traceId is omitted, the log shows trace=null.
        if (!response.isSuccess) {
            LogUtils.warning("$TAG - callPhoneAlert failed: trace=$traceId, status=${response.status}, error=${response.error}")
        }
        return response
    }

    /** 获取话术场景 */
    suspend fun getTalkSceneDirect(): BaseResponse<List<TalkSceneGroup>> {
        return phoneCallApi.getTalkScene()
    }

    /** 使用（应用）场景，返回任意数据 */
    suspend fun useTalkSceneDirect(request: TalkSceneUseRequest): BaseResponse<Any> {
        return phoneCallApi.useTalkScene(request)
    }

    /** 获取话术引导提示 */
    suspend fun getTalkWarnPromptDirect(request: TalkWarnPromptRequest): BaseResponse<TalkWarnPromptData> {
        return phoneCallApi.getTalkWarnPrompt(request)
    }

    /** 获取结构化回答 */
    suspend fun getTalkAnswerDirect(request: TalkAnswerRequest): BaseResponse<TalkAnswerData> {
        return phoneCallApi.getTalkAnswer(request)
    }
    
    /**
     * 黑名单加入
     * @param request 黑名单加入请求
     * @return BaseResponse<PhoneCallBlackAlertResponse>
     */
    suspend fun callPhoneBlackAlertDirect(request: PhoneCallBlackAlertRequest): BaseResponse<PhoneCallBlackAlertResponse> {
        val response = phoneCallApi.callPhoneBlackAlert(request)
        if (!response.isSuccess) {
            // This is the same failure logging as in callPhoneAlertDirect, but without a trace
            // identifier.
            LogUtils.warning("$TAG - callPhoneBlackAlert failed: status=${response.status}, error=${response.error}")
        }
        return response
    }

    /**
     * 上报通话事件
     */
    suspend fun reportCallEvent(request: CallEventRequest): BaseResponse<com.google.gson.JsonElement> {
        val response = phoneCallApi.reportCallEvent(request)
        if (!response.isSuccess) {
            // Here status= is the request's callStatus, while respStatus= is the server's status,
            // so both sides of the event appear in one line.
            LogUtils.warning("$TAG - reportCallEvent failed: id=${request.id}, event=${request.callEvent}, status=${request.callStatus}, respStatus=${response.status}, error=${response.error}")
        }
        return response
    }
    
    /**
     * 处理 API 响应
     */
    private fun <T> handleResponse(response: BaseResponse<T>, callback: NetworkCallback<T>) {
        if (response.isSuccess) {
            // A successful response with non-null data is delivered as is. With null data, Unit is
            // passed instead. Because of type erasure, the unchecked cast is not checked at this
            // point, so the callback receives Unit in place of a T.
            response.data?.let { data ->
                callback.onSuccess(data)
            } ?: run {
                // data 为 null 的情况，创建一个占位符
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess(Unit as T)
            }
        } else {
            // Failures pass status and errorMessage, not the error field that the direct methods
            // write to the log.
            callback.onFailure(response.status, response.errorMessage)
        }
    }
}
