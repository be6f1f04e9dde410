package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.ContactUsResponse
import retrofit2.http.POST

/**
 * 联系我们/平台配置 API
 */
interface ContactUsApi : BaseApi {

    /**
     * 获取平台配置信息
     * 接口：POST /contact-us
     */
    @POST("contact-us")
    suspend fun getContactUs(): BaseResponse<ContactUsResponse>
}
