/*
 * Wraps the authentication and user endpoints of the AuthApi client and offers screens two ways to
 * call them. The callback methods launch a coroutine in the caller's lifecycle scope, build a
 * request, call the API and log the outcome. They then route the result through handleResponse to
 * onSuccess or onFailure, and any thrown exception goes to onError. The login variants pass
 * through a wrapper callback that persists the request UUID through UuidManager before forwarding
 * success, and logout clears it the same way. The suspend methods ending in Direct return the raw
 * BaseResponse and let exceptions propagate, so the caller checks isSuccess itself; syncUserDirect
 * also writes the returned profile, new-user flag and session token through MMKVUtils.
 */
package com.brilator.xgphone.repository

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.network.api.AuthApi
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.model.BaseResponse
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
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.UuidManager
import kotlinx.coroutines.launch

/**
 * 认证数据仓库
 */
class AuthRepository(private val context: Context) {
    
    /**
     * Resolved from ApiFactory on first use rather than at construction, and every method below
     * shares this one instance.
     */
    private val authApi: AuthApi by lazy {
        ApiFactory.authApi
    }
    
    /**
     * 发送验证码
     */
    fun sendVerifyCode(
        phone: String,
        areaCode: String = "+86",
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<Unit>
    ) {
        // The coroutine is bound to the caller's lifecycle, so if that lifecycle is destroyed
        // before the response arrives the job is cancelled and the callback may never be called.
        // Callbacks run on the scope's main dispatcher, so they may update UI directly.
        lifecycleScope.launch {
            try {
                // The third field of SendSmsRequest is fixed at 0 here, and callers have no
                // parameter to change it.
                val request = SendSmsRequest(phone, areaCode, 0)
                
                LogUtils.network("AuthRepository", "准备发送短信验证码请求: phone=$phone, areaCode=$areaCode")
                
                val response = authApi.sendSmsCode(request)
                
                LogUtils.network("AuthRepository", "收到响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                // Because T is Unit, a successful response reaches onSuccess even when its data
                // field is null, since handleResponse substitutes Unit.
                handleResponse(response, callback)
            } catch (e: Exception) {
                // Exceptions thrown while building the request or during the API call go to
                // onError. onFailure is reserved for responses the server returns with a
                // non-success status.
                callback.onError(e)
            }
        }
    }
    
    /**
     * 登录（验证码）
     */
    fun loginWithCode(
        phone: String,
        code: String,
        areaCode: String = "+86",
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<LoginResponse>
    ) {
        lifecycleScope.launch {
            try {
                // 将 UUID 中的 "-" 去除
                val uuid = UuidManager.getUuidForRequest().replace("-", "")
                // The request carries the UUID without dashes, so 1234-ab becomes 1234ab. The
                // other login paths send the UUID exactly as UuidManager returns it.
                val request = SendCodeRequest(phone = phone, code = code, areaCode = areaCode, uuid = uuid)
                
                // This log fetches the UUID again without stripping dashes, so the logged form can
                // differ from the value actually sent.
                LogUtils.network("AuthRepository", "准备验证码登录: phone=$phone, uuid=${UuidManager.getUuidForRequest()}")
                
                val response = authApi.loginWithSms(request)
                
                LogUtils.network("AuthRepository", "登录响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                // The wrapper persists the UUID before the caller sees success. Failure and error
                // pass straight through, leaving UuidManager untouched.
                handleResponse(response, object : NetworkCallback<LoginResponse> {
                    override fun onSuccess(data: LoginResponse) {
                        // 登录成功，保存 UUID
                        UuidManager.saveUuidOnLogin()
                        // saveUuidOnLogin runs before the caller's onSuccess, so the caller's
                        // handler already observes whatever it stored.
                        callback.onSuccess(data)
                    }
                    
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                    
                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 手机号认证登录
     * @param accessToken 认证返回的 accessToken
     */
    fun loginWithPhoneAuth(
        accessToken: String,
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<LoginResponse>
    ) {
        lifecycleScope.launch {
            try {
                val uuid = UuidManager.getUuidForRequest()
                // The UUID is sent with any dashes kept, unlike in loginWithCode.
                val request = PhoneAuthRequest(accessToken = accessToken, uuid = uuid)
                
                // Only the first 20 characters of the token are logged, and shorter tokens are
                // logged whole.
                LogUtils.network("AuthRepository", "准备手机号认证登录: accessToken=${accessToken.take(20)}..., uuid=$uuid")
                
                val response = authApi.loginWithPhoneAuth(request)
                
                LogUtils.network("AuthRepository", "手机号认证登录响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                // Same wrapper as in loginWithCode: the UUID is saved only when the response
                // reports success.
                handleResponse(response, object : NetworkCallback<LoginResponse> {
                    override fun onSuccess(data: LoginResponse) {
                        // 登录成功，保存 UUID
                        UuidManager.saveUuidOnLogin()
                        callback.onSuccess(data)
                    }
                    
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                    
                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 游客登录
     */
    fun loginWithTourist(
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<LoginResponse>
    ) {
        lifecycleScope.launch {
            try {
                // Tourist login sends no credentials, so the UUID is the only identifying field in
                // the request.
                val uuid = UuidManager.getUuidForRequest()
                val request = TouristLoginRequest(uuid = uuid)
                
                LogUtils.network("AuthRepository", "准备游客登录: uuid=$uuid")
                
                val response = authApi.loginWithTourist(request)
                
                LogUtils.network("AuthRepository", "游客登录响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                handleResponse(response, object : NetworkCallback<LoginResponse> {
                    override fun onSuccess(data: LoginResponse) {
                        UuidManager.saveUuidOnLogin()
                        callback.onSuccess(data)
                    }
                    
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                    
                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 阿里云一键登录
     */
    fun loginWithAliyunToken(
        token: String,
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<LoginResponse>
    ) {
        lifecycleScope.launch {
            try {
                val uuid = UuidManager.getUuidForRequest()
                // Uses the same endpoint and PhoneAuthRequest shape as loginWithPhoneAuth, with
                // the token placed in accessToken; only the log text differs.
                val request = PhoneAuthRequest(accessToken = token, uuid = uuid)
                
                LogUtils.network("AuthRepository", "准备阿里云一键登录: token=${token.take(20)}..., uuid=$uuid")
                
                val response = authApi.loginWithPhoneAuth(request)
                
                LogUtils.network("AuthRepository", "阿里云一键登录响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                handleResponse(response, object : NetworkCallback<LoginResponse> {
                    override fun onSuccess(data: LoginResponse) {
                        UuidManager.saveUuidOnLogin()
                        callback.onSuccess(data)
                    }
                    
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                    
                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 直接调用获取当前用户信息接口
     */
    suspend fun getCurrentUserDirect(): BaseResponse<UserInfo> {
        // Unlike the callback methods, this neither launches a coroutine nor catches exceptions.
        // The caller must run it in its own scope and handle both thrown errors and a non-success
        // response.
        val response = authApi.getCurrentUser()
        // A failure is only logged here, and the response is still returned for the caller to
        // inspect.
        if (!response.isSuccess) {
            LogUtils.warning("AuthRepository - getCurrentUser failed: status=${response.status}, error=${response.error}")
        }
        return response
    }
    
    /**
     * 退出登录
     */
    fun logout(
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<Unit>
    ) {
        lifecycleScope.launch {
            try {
                LogUtils.network("AuthRepository", "准备退出登录请求")
                
                val response = authApi.logout()
                
                LogUtils.network("AuthRepository", "退出登录响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                // The UUID is cleared only when the server confirms logout. On failure or
                // exception the stored UUID stays as it was.
                handleResponse(response, object : NetworkCallback<Unit> {
                    override fun onSuccess(data: Unit) {
                        // 退出登录成功，清除 UUID
                        UuidManager.clearUuidOnLogout()
                        callback.onSuccess(data)
                    }
                    
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                    
                    override fun onError(throwable: Throwable) {
                        callback.onError(throwable)
                    }
                })
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 直接调用绑定手机号接口
     */
    suspend fun bindPhoneDirect(request: BindPhoneRequest): BaseResponse<Unit> {
        // Returns the raw response without checking isSuccess, and errors thrown by the call
        // propagate to the caller.
        LogUtils.network("AuthRepository", "准备绑定手机号请求: phone=${request.phone}, areaCode=${request.areaCode}, uuid=${request.uuid}")
        val response = authApi.bindPhone(request)
        LogUtils.network("AuthRepository", "绑定手机号响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }
    
    /**
     * 直接调用保存推送Token接口
     */
    suspend fun savePushTokenDirect(request: SavePushTokenRequest): BaseResponse<Unit> {
        LogUtils.network("AuthRepository", "准备保存推送Token请求: token=${request.token}")
        // As in bindPhoneDirect, no local state changes here, and the caller decides what a
        // failure means.
        val response = authApi.savePushToken(request)
        LogUtils.network("AuthRepository", "保存推送Token响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }
    
    /**
     * 直接调用保存极光推送信息接口
     */
    suspend fun saveJpushDirect(request: SaveJpushRequest): BaseResponse<Unit> {
        LogUtils.network("AuthRepository", "准备保存极光推送信息请求")
        val response = authApi.saveJpush(request)
        LogUtils.network("AuthRepository", "保存极光推送信息响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }
    
    /**
     * 直接调用用户同步接口
     * 该接口返回用户实体和会话token，会自动保存用户信息和更新token
     */
    suspend fun syncUserDirect(request: SyncUserRequest): BaseResponse<SyncUserResponse> {
        LogUtils.network("AuthRepository", "准备用户同步请求: phone=${request.phone}, areaCode=${request.areaCode}, uuid=${request.uuid}")
        val response = authApi.syncUser(request)
        LogUtils.network("AuthRepository", "用户同步响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        
        // 如果返回了用户实体信息，转换为 UserInfo 并保存
        if (response.isSuccess && response.data != null) {
            // Reached only for a successful response with non-null data. On failure nothing below
            // is written to MMKVUtils.
            val syncResponse = response.data
            // If userEntity is null, the profile, the new-user flag and the token are all left
            // unchanged and only a warning is logged, even when sessionToken is present.
            syncResponse.userEntity?.let { userEntity ->
                val userInfo = userEntity.toUserInfo(syncResponse.id.toString())
                // The stored profile's id comes from syncResponse.id converted to a string, passed
                // into toUserInfo.
                com.brilator.xgphone.utils.MMKVUtils.saveUserProfile(userInfo)
                LogUtils.success("用户同步成功，已保存用户信息: id=${userInfo.id}")
                
                // 保存新用户标识
                com.brilator.xgphone.utils.MMKVUtils.putBoolean("user_is_new_user", syncResponse.ctxNewUser)
                LogUtils.success("新用户标识已保存: ctxNewUser=${syncResponse.ctxNewUser}")
                
                // 如果返回了 sessionToken，更新 token
                val newToken = syncResponse.sessionToken
                // A null or empty sessionToken keeps the current stored token, and only a
                // non-empty value overwrites it.
                if (!newToken.isNullOrEmpty()) {
                    // The old token is read before saving so the log can show whether it changed.
                    // For example, old abc123 and new abc123 take the unchanged branch, while old
                    // abc123 and new xyz789 log both prefixes.
                    val previousToken = com.brilator.xgphone.utils.MMKVUtils.getUserToken()
                    com.brilator.xgphone.utils.MMKVUtils.saveToken(newToken)
                    // Read back after saving so the log shows what storage now holds rather than
                    // the value passed in.
                    val updatedToken = com.brilator.xgphone.utils.MMKVUtils.getUserToken()
                    if (previousToken != newToken) {
                        LogUtils.success("Token已更新 - 旧: ${previousToken.take(15)}... -> 新: ${updatedToken.take(15)}...")
                    } else {
                        LogUtils.success("Token未变化: ${newToken.take(15)}...")
                    }
                } else {
                    LogUtils.warning("syncUser 响应中 sessionToken 为空，未更新 token")
                }
            } ?: LogUtils.warning("用户同步响应中 userEntity 为空")
        }
        
        // The same response is returned whatever was stored, so a caller can check data.userEntity
        // to know whether the profile was written.
        return response
    }
    
    /**
     * 直接调用注销账号接口
     */
    suspend fun deleteAccountDirect(disState: Int, disReason: String): BaseResponse<Unit> {
        LogUtils.network("AuthRepository", "准备注销账号请求: disState=$disState, disReason=$disReason")
        // Sends the same request as deleteAccount but returns the raw response. Neither variant
        // clears the local token, profile or UUID.
        val response = authApi.deleteAccount(disState = disState, disReason = disReason)
        LogUtils.network("AuthRepository", "注销账号响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
        return response
    }
    
    /**
     * 注销账号
     * @param disState 注销状态
     * @param disReason 注销原因
     */
    fun deleteAccount(
        disState: Int,
        disReason: String,
        lifecycleScope: LifecycleCoroutineScope,
        callback: NetworkCallback<Unit>
    ) {
        lifecycleScope.launch {
            try {
                LogUtils.network("AuthRepository", "准备注销账号请求: disState=$disState, disReason=$disReason")
                
                val response = authApi.deleteAccount(disState = disState, disReason = disReason)
                
                LogUtils.network("AuthRepository", "注销账号响应: status=${response.status}, error=${response.error}, isSuccess=${response.isSuccess}")
                
                // Unlike logout, success here is forwarded directly, with no UuidManager call.
                handleResponse(response, callback)
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
    }
    
    /**
     * 统一处理响应
     */
    private fun <T> handleResponse(response: BaseResponse<T>, callback: NetworkCallback<T>) {
        if (response.isSuccess) {
            // When data is null, Unit is substituted and cast to T. This lets the Unit callbacks
            // above succeed when the server sends no data.
            callback.onSuccess(response.data ?: Unit as T)
        } else {
            // Taken for any response whose isSuccess is false. The server's status becomes
            // errorCode, and getErrorMessage supplies the message text.
            callback.onFailure(response.status, response.getErrorMessage())
        }
    }
}
