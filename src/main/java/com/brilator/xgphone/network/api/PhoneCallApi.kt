/*
 * Declares Retrofit endpoints for call alerts, call descriptions and talk scripts. Every method is
 * a POST suspend function that returns the shared BaseResponse envelope, so callers invoke it from
 * a coroutine and unwrap the result themselves. Paths are relative and resolve against the base
 * URL the Retrofit instance was built with. useTalkScene and reportCallEvent leave their data
 * untyped as Any and JsonElement, so each caller decides how to read it.
 */
package com.brilator.xgphone.network.api

import com.google.gson.JsonElement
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

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 通话及话术相关接口
 */
interface PhoneCallApi : BaseApi {

    /**
     * The request object is serialized by the Retrofit converter into the POST body, and the reply
     * data is decoded as PhoneCallAlertResponse.
     */
    @POST("talk/phoneCall/callAlert")
    suspend fun callPhoneAlert(@Body request: PhoneCallAlertRequest): BaseResponse<PhoneCallAlertResponse>

    /**
     * Uses a separate path from callAlert, with its own request and response types for the
     * black-alert case.
     */
    @POST("talk/phoneCall/blackAlert")
    suspend fun callPhoneBlackAlert(@Body request: PhoneCallBlackAlertRequest): BaseResponse<PhoneCallBlackAlertResponse>

    @POST("talk/talkDescrip/page")
    suspend fun getPhoneCallDescription(@Body request: PhoneCallDescriptionRequest): BaseResponse<PhoneCallDescriptionData>

    /**
     * 获取话术场景分组列表
     */
    @POST("talk/talkScene/list")
    suspend fun getTalkScene(): BaseResponse<List<TalkSceneGroup>>

    /**
     * 风险话术警告列表
     */
    @POST("talk/talkWarnPrompt/page")
    suspend fun getTalkWarnPrompt(@Body request: TalkWarnPromptRequest): BaseResponse<TalkWarnPromptData>

    /**
     * 话术回答列表
     */
    @POST("talk/answer/page")
    suspend fun getTalkAnswer(@Body request: TalkAnswerRequest): BaseResponse<TalkAnswerData>

    /**
     * 场景使用（记录话术使用）
     */
    @POST("talk/talkScene/useScene")
    suspend fun useTalkScene(@Body request: TalkSceneUseRequest): BaseResponse<Any>

    /**
     * 上传通话事件
     */
    @POST("talk/phoneCall/callBack")
    suspend fun reportCallEvent(@Body request: CallEventRequest): BaseResponse<JsonElement>
}
