package com.brilator.xgphone.network.api

import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.auth.LoginRequest
import com.brilator.xgphone.network.request.auth.PhoneAuthRequest
import com.brilator.xgphone.network.request.auth.SendCodeRequest
import com.brilator.xgphone.network.request.auth.SendSmsRequest
import com.brilator.xgphone.network.request.auth.TouristLoginRequest
import com.brilator.xgphone.network.request.user.BindPhoneRequest
import com.brilator.xgphone.network.request.user.SaveJpushRequest
import com.brilator.xgphone.network.request.user.SavePushTokenRequest
import com.brilator.xgphone.network.request.user.SyncUserRequest
import com.brilator.xgphone.network.response.auth.LoginResponse
import com.brilator.xgphone.network.response.user.SyncUserResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 认证相关接口
 */
interface AuthApi : BaseApi {

    /**
     * 登录
     */
    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): BaseResponse<LoginResponse>

    /**
     * 游客登录 V2
     */
    @POST("login/login-by-tourists")
    suspend fun loginWithTourist(@Body request: TouristLoginRequest): BaseResponse<LoginResponse>

    /**
     * 手机号验证码登录 V2
     */
    @POST("login/login-by-sms-code-v2")
    suspend fun loginWithSms(@Body request: SendCodeRequest): BaseResponse<LoginResponse>

    /**
     * 发送短信验证码
     */
    @POST("sms/send")
    suspend fun sendSmsCode(@Body request: SendSmsRequest): BaseResponse<Unit>

    /**
     * 用户注销（删除账号）
     */
    @POST("user/delete")
    suspend fun deleteAccount(
        @Query("disState") disState: Int,
        @Query("disReason") disReason: String
    ): BaseResponse<Unit>

    /**
     * 同步用户
     */
    @POST("user/syncUser")
    suspend fun syncUser(@Body request: SyncUserRequest): BaseResponse<SyncUserResponse>

    /**
     * 退出登录
     */
    @POST("user/logout")
    suspend fun logout(): BaseResponse<Unit>

    /**
     * 获取当前用户信息
     */
    @POST("user")
    suspend fun getCurrentUser(): BaseResponse<UserInfo>

    /**
     * 保存极光推送 registrationId
     */
    @POST("user/save-jpush")
    suspend fun saveJpush(@Body request: SaveJpushRequest): BaseResponse<Unit>

    /**
     * 保存推送 token
     */
    @POST("user/save-push-token")
    suspend fun savePushToken(@Body request: SavePushTokenRequest): BaseResponse<Unit>

    /**
     * 一键登录
     */
    @POST("login/login-by-phone-auth")
    suspend fun loginWithPhoneAuth(@Body request: PhoneAuthRequest): BaseResponse<LoginResponse>

    /**
     * 绑定手机号 V2
     */
    @POST("user/bind-phone-v2")
    suspend fun bindPhone(@Body request: BindPhoneRequest): BaseResponse<Unit>
}
