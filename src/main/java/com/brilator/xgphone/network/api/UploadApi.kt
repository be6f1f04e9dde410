package com.brilator.xgphone.network.api

import com.brilator.xgphone.network.model.BaseResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 文件上传 API
 */
interface UploadApi : BaseApi {

    /**
     * 上传文件
     *
     * @param file 文件部分
     * @param type 上传类型
     * @return 上传结果
     */
    @Multipart
    @POST("upload")
    suspend fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("type") type: RequestBody?
    ): BaseResponse<String>
}
