package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.app.AppVersionInfoData
import retrofit2.http.GET

/**
 * App版本相关接口API
 */
interface AppVersionApi : BaseApi {

    /**
     * 获取最新App版本信息
     * @return App版本信息
     */
    @GET("talk/appVersion/latest/1")
    suspend fun getLatestAppVersion(): BaseResponse<AppVersionInfoData>
}
