/*
 * Retrofit call posting a per-account session-list query; its reply is parsed directly, without a
 * BaseResponse wrapper.
 */
package com.brilator.xgphone.network.api

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SevenMoorApi {

    /**
     * Content-Type defaults to UTF-8 JSON; callers supply path, query, Authorization and body.
     */
    @POST("v20210827/webChat/getUserIdSessionList/{accountId}")
    suspend fun getUserIdSessionList(
        @Path("accountId") accountId: String,
        @Query("sig") sig: String,
        @Header("Authorization") authorization: String,
        @Header("Content-Type") contentType: String = "application/json;charset=utf-8",
        @Body body: GetUserIdSessionListRequest
    ): GetUserIdSessionListResponse
}
