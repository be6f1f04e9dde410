package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.fivestar.Star5StateData
import retrofit2.http.POST

/**
 * 五星好评相关接口API
 */
interface FiveStarApi : BaseApi {

    /**
     * 获取Star5状态 v2版本
     * 接口：POST /market/star5-state
     * @return Star5状态数据
     */
    @POST("market/star5-state")
    suspend fun postStar5v2State(): BaseResponse<Star5StateData>

    /**
     * 提交Star5五星好评 v2版本
     * 接口：POST /market/star5-review
     * @return Star5状态数据
     */
    @POST("market/star5-review")
    suspend fun postStar5v2Review(): BaseResponse<Star5StateData>
}
