/*
 * Fetches the latest app version through an AppVersionApi created on first use. The response is
 * returned unchanged, and its status and error are logged when isSuccess is false.
 */
package com.brilator.xgphone.repository

import com.brilator.xgphone.network.api.AppVersionApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.app.AppVersionInfoData
import com.brilator.xgphone.utils.LogUtils

/**
 * App 版本相关仓库
 */
class AppVersionRepository {

    private val api: AppVersionApi by lazy {
        ApiFactory.getApi(AppVersionApi::class.java)
    }

    /**
     * 获取 App 最新版本信息
     */
    suspend fun getLatestAppVersion(): BaseResponse<AppVersionInfoData> {
        // Used only in the warning text; the request itself does not take this string.
        val url = "talk/appVersion/latest/1"
        val response = api.getLatestAppVersion()
        if (!response.isSuccess) {
            LogUtils.warning(
                "AppVersionRepository - request failed: url=$url, status=${response.status}, error=${response.error}"
            )
        }
        return response
    }
}
