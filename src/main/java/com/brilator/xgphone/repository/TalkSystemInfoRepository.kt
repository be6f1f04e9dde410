/*
 * Fetches system info through TalkSystemInfoApi for a suspending caller and hands back the raw
 * BaseResponse unchanged. A response that is not successful is logged as a warning and still
 * returned.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.brilator.xgphone.network.api.TalkSystemInfoApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.app.TalkSystemInfoData
import com.brilator.xgphone.utils.LogUtils

/**
 * 系统信息仓库 - 负责应用系统信息的数据存储和管理
 */
class TalkSystemInfoRepository(
    private val context: Context? = null
) {

    /** API 接口实例 */
    private val talkSystemInfoApi: TalkSystemInfoApi by lazy {
        ApiFactory.getApi(TalkSystemInfoApi::class.java)
    }


    /**
     * 获取系统信息
     * @return 返回系统信息的网络响应
     */
    suspend fun getTalkSystemInfo(): BaseResponse<TalkSystemInfoData> {
        // Used only to make the warning text clearer; the request itself does not read it.
        val url = "talk/appUpgrade/info"
        val response = talkSystemInfoApi.getTalkSystemInfo()
        if (!response.isSuccess) {
            LogUtils.warning(
                "TalkSystemInfoRepository - request failed: " +
                    "url=$url, status=${response.status}, error=${response.error}"
            )
        }
        // Failed responses are returned rather than thrown. Exceptions from the API call propagate
        // to the caller because nothing is caught here.
        return response
    }

}
