package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.app.TalkSystemInfoData
import retrofit2.http.POST

/**
 * 查询APP版本更新 API
 */
interface TalkSystemInfoApi : BaseApi {

    /**
     * 查询APP版本更新信息
     *
     * @return APP版本更新信息
     */
    @POST("talk/appUpgrade/info")
    suspend fun getTalkSystemInfo(): BaseResponse<TalkSystemInfoData>
}
