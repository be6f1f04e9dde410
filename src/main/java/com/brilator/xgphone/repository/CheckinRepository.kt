/*
 * Exposes sign-in and sign-in history as suspend functions that log before and after each
 * CheckinApi request and return the BaseResponse as received. The API clients and PointsRepository
 * are lazy, so each is built on first access, and building PointsRepository also triggers the
 * context check. A call that throws skips the response log and propagates to the caller.
 */
package com.brilator.xgphone.repository

import android.content.Context
import com.brilator.xgphone.network.api.CheckinApi
import com.brilator.xgphone.network.api.MarketApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.response.checkin.SignInData
import com.brilator.xgphone.utils.LogUtils

/**
 * 签到相关的数据仓库类
 */
class CheckinRepository(private val context: Context?) {
    
    /**
     * A null context only fails here, when pointsRepository is first created, not when this
     * repository is constructed.
     */
    private val applicationContext: Context by lazy {
        context ?: throw IllegalStateException("Context is required for CheckinRepository")
    }
    
    internal val checkinApi: CheckinApi by lazy {
        ApiFactory.checkinApi
    }

    private val marketApi: MarketApi by lazy {
        ApiFactory.getApi(MarketApi::class.java)
    }

    private val pointsRepository: PointsRepository by lazy {
        PointsRepository(applicationContext)
    }


    /**
     * 执行签到
     */
    suspend fun signInDirect(): BaseResponse<SignInData> {
        val apiUrl = "market/sign-in"
        LogUtils.network("CheckinRepository", "准备执行签到 - URL: $apiUrl")
        val response = checkinApi.signIn()
        // count and point are logged as 0 when data is null. A zero in the log therefore cannot
        // tell a server zero apart from a missing body.
        LogUtils.network("CheckinRepository", "签到响应 - URL: $apiUrl, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}, count=${response.data?.count ?: 0}, point=${response.data?.point ?: 0}")
        return response
    }

    /**
     * 获取签到历史
     */
    suspend fun getSignInHistoryDirect(): BaseResponse<SignInData> {
        // The path is only used for logging. The real endpoint comes from
        // CheckinApi.getSignInHistory.
        val apiUrl = "market/sign-in-history"
        LogUtils.network("CheckinRepository", "准备获取签到历史 - URL: $apiUrl")
        val response = checkinApi.getSignInHistory()
        LogUtils.network("CheckinRepository", "签到历史响应 - URL: $apiUrl, status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}, count=${response.data?.count ?: 0}, point=${response.data?.point ?: 0}")
        return response
    }

}
