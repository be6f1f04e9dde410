/*
 * Gives the UI one entry point for logging in, built on a lazily created auth repository and
 * one-key-login helper. The tourist, SMS-code and Aliyun-token paths each give the repository an
 * adapter callback. On success it first saves credentials through handleLoginSuccess and then
 * calls the caller's LoginCallback; failures and errors are passed through unchanged. The Aliyun
 * flow is a call sequence: initAliyunSdk, optionally accelerateLoginPage, getLoginToken with an
 * Activity, then loginWithAliyunToken with the token it returned. The remaining auth-page methods
 * only delegate to the helper.
 */
package com.brilator.xgphone.business.login

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.response.auth.LoginResponse
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.UuidManager

/**
 * LoginManager - 用户登录业务管理器
 * 
 * 封装所有登录相关的业务逻辑，提供给UI层调用
 * 包含：游客登录、手机验证码登录、阿里云一键登录、用户信息保存等
 * 
 * 设计原则：
 * 1. UI层只需调用此类方法，无需关心网络请求和数据存储
 * 2. 统一管理登录成功后的用户信息保存逻辑
 * 3. 提供清晰的回调接口，便于UI层处理结果
 * 4. 依赖注入仓库，便于替换
 * 
 * @param context 应用上下文
 * @param repositoryProvider 仓库提供者
 */
class LoginManager(
    private val context: Context,
    private val repositoryProvider: (Context) -> AuthRepository = { AuthRepository(it) }
) {
    
    // Only loginWithAliyunToken logs with this tag through android Log; the other paths log
    // through LogUtils.
    companion object {
        private const val TAG = "LoginManager"
    }
    
    // 延迟初始化仓库
    private val authRepository: AuthRepository by lazy {
        // The provider runs once, on first access, so a factory other than the default
        // AuthRepository(context) can be passed in the constructor.
        repositoryProvider(context)
    }
    
    // 延迟初始化阿里云一键登录辅助类
    private val aliyunLoginHelper: AliyunLoginHelper by lazy {
        // Built on the first Aliyun call, so the tourist and SMS paths never construct it; every
        // Aliyun method below goes through this one instance.
        AliyunLoginHelper(context)
    }
    
    /**
     * 登录结果回调接口
     */
    interface LoginCallback {
        /**
         * Also invoked when handleLoginSuccess skipped saving because of missing fields, so
         * success here does not guarantee that local login state was written.
         */
        fun onSuccess(response: LoginResponse)
        fun onFailure(errorCode: Int?, errorMessage: String)
        fun onError(throwable: Throwable)
    }
    
    /**
     * 登录类型枚举
     */
    enum class LoginType {
        /**
         * The enum names are used only in handleLoginSuccess log text.
         */
        TOURIST,        // 游客登录
        SMS_CODE,       // 手机验证码登录
        ALIYUN_ONE_KEY  // 阿里云一键登录
    }
    
    /**
     * 游客登录
     * 
     * @param lifecycleScope 生命周期作用域（由UI层传递，用于管理协程生命周期）
     * @param callback 登录结果回调
     */
    fun loginAsTourist(
        lifecycleScope: LifecycleCoroutineScope,
        callback: LoginCallback
    ) {
        LogUtils.d("【游客登录】开始执行")
        
        // Everything inside the adapter runs when the repository calls it back, not during this
        // call; this method returns right after starting the request.
        authRepository.loginWithTourist(
            lifecycleScope = lifecycleScope,
            callback = object : NetworkCallback<LoginResponse> {
                override fun onSuccess(data: LoginResponse) {
                    // 登录成功后保存用户信息
                    handleLoginSuccess(data, LoginType.TOURIST)
                    // Called after handleLoginSuccess has returned, so a UI that reads the MMKV
                    // login state in onSuccess sees the new values when they were saved.
                    callback.onSuccess(data)
                }
                
                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    callback.onFailure(errorCode, errorMessage)
                }
                
                override fun onError(throwable: Throwable) {
                    callback.onError(throwable)
                }
            }
        )
    }
    
    /**
     * 手机验证码登录
     * 
     * @param phone 手机号
     * @param code 验证码
     * @param areaCode 区号（默认+86）
     * @param lifecycleScope 生命周期作用域（由UI层传递，用于管理协程生命周期）
     * @param callback 登录结果回调
     */
    fun loginWithSmsCode(
        phone: String,
        code: String,
        areaCode: String = "+86",
        lifecycleScope: LifecycleCoroutineScope,
        callback: LoginCallback
    ) {
        // Only the masked form of the number reaches the log; see maskPhoneNumber for which
        // lengths are actually masked.
        LogUtils.d("【验证码登录】开始执行，手机号: ${maskPhoneNumber(phone)}" )
        
        // areaCode reaches the repository as given; it defaults to "+86" when the caller omits it.
        authRepository.loginWithCode(
            phone = phone,
            code = code,
            areaCode = areaCode,
            lifecycleScope = lifecycleScope,
            callback = object : NetworkCallback<LoginResponse> {
                override fun onSuccess(data: LoginResponse) {
                    // 登录成功后保存用户信息
                    handleLoginSuccess(data, LoginType.SMS_CODE)
                    callback.onSuccess(data)
                }
                
                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    callback.onFailure(errorCode, errorMessage)
                }
                
                override fun onError(throwable: Throwable) {
                    callback.onError(throwable)
                }
            }
        )
    }
    
    // ==================== 阿里云一键登录相关辅助方法 ====================
    
    /**
     * 阿里云一键登录环境检测回调
     */
    interface AliyunEnvCheckCallback {
        /**
         * Receives the availability flag from the helper's environment check unchanged.
         */
        fun onResult(isAvailable: Boolean)
    }
    
    /**
     * 阿里云一键登录预加载回调
     */
    interface AliyunPreLoginCallback {
        fun onSuccess()
        fun onFailed(errorMsg: String)
    }
    
    /**
     * 阿里云一键登录取Token回调
     */
    interface AliyunTokenCallback {
        fun onTokenSuccess(token: String)
        fun onTokenFailed(errorMsg: String)
    }
    
    /**
     * 初始化阿里云一键登录SDK + 环境检测
     * 
     * @param callback 环境检测结果回调
     */
    fun initAliyunSdk(callback: AliyunEnvCheckCallback? = null) {
        // The helper always gets a non-null adapter; when the caller passes null, the check result
        // is simply dropped.
        aliyunLoginHelper.initSdk(object : AliyunLoginHelper.EnvCheckCallback {
            override fun onResult(isAvailable: Boolean) {
                callback?.onResult(isAvailable)
            }
        })
    }
    
    /**
     * 检查阿里云一键登录环境是否可用
     * 
     * @return true=可用，false=不可用
     */
    fun isAliyunEnvAvailable(): Boolean {
        // Synchronous query answered by the helper.
        return aliyunLoginHelper.isEnvAvailable()
    }
    
    /**
     * 预加载阿里云登录页面
     * 
     * @param timeout 超时时间（ms）
     * @param callback 预加载结果回调
     */
    fun accelerateLoginPage(timeout: Int = 8000, callback: AliyunPreLoginCallback? = null) {
        // The timeout (default 8000 ms) goes to the helper unchanged; with a null callback, both
        // outcomes are ignored.
        aliyunLoginHelper.accelerateLoginPage(timeout, object : AliyunLoginHelper.PreLoginCallback {
            override fun onSuccess() {
                callback?.onSuccess()
            }
            
            override fun onFailed(errorMsg: String) {
                callback?.onFailed(errorMsg)
            }
        })
    }
    
    /**
     * 获取阿里云一键登录Token（唤醒授权页）
     * 注意：调用时需携带Activity上下文
     * 
     * @param activity 当前Activity上下文
     * @param timeout 超时时间（ms）
     * @param callback Token获取结果回调
     */
    fun getLoginToken(activity: Activity, timeout: Int = 5000, callback: AliyunTokenCallback) {
        // Unlike the other Aliyun wrappers, the callback here is required. The token it receives
        // is what loginWithAliyunToken expects.
        aliyunLoginHelper.getLoginToken(activity, timeout, object : AliyunLoginHelper.TokenCallback {
            override fun onTokenSuccess(token: String) {
                callback.onTokenSuccess(token)
            }
            
            override fun onTokenFailed(errorMsg: String) {
                callback.onTokenFailed(errorMsg)
            }
        })
    }
    
    /**
     * 使用阿里云Token登录业务服务器
     * 
     * @param token 阿里云授权Token
     * @param lifecycleScope 生命周期作用域
     * @param callback 业务登录结果回调
     */
    fun loginWithAliyunToken(
        token: String,
        lifecycleScope: LifecycleCoroutineScope,
        callback: LoginCallback
    ) {
        // Unlike the phone path, nothing about the token is logged.
        Log.d(TAG, "使用阿里云Token登录")
        
        // The token is passed through as given; no check for blank values is made here.
        authRepository.loginWithAliyunToken(
            token = token,
            lifecycleScope = lifecycleScope,
            callback = object : NetworkCallback<LoginResponse> {
                override fun onSuccess(data: LoginResponse) {
                    // Shares the same save-then-notify order as the tourist and SMS paths.
                    handleLoginSuccess(data, LoginType.ALIYUN_ONE_KEY)
                    callback.onSuccess(data)
                }
                
                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    callback.onFailure(errorCode, errorMessage)
                }
                
                override fun onError(throwable: Throwable) {
                    callback.onError(throwable)
                }
            }
        )
    }
    
    /**
     * 退出阿里云授权页
     */
    fun quitLoginPage() {
        // Pure delegation; the helper decides what happens if no auth page is showing.
        aliyunLoginHelper.quitLoginPage()
    }
    
    /**
     * 隐藏阿里云授权页加载动画
     */
    fun hideLoginLoading() {
        aliyunLoginHelper.hideLoginLoading()
    }
    
    /**
     * 显示阿里云授权页无权限提示
     * 
     * @param msg 提示信息（可为null）
     */
    fun showAliyunNoPermissionDialog(msg: String? = null) {
        // A null msg is passed on as-is.
        aliyunLoginHelper.showNoPermissionDialogOnAuthPage(msg)
    }
    
    /**
     * 处理登录成功后的用户信息保存
     * 统一处理，避免重复代码
     * 
     * @param response 登录响应数据
     * @param loginType 登录类型（用于日志记录）
     */
    private fun handleLoginSuccess(response: LoginResponse, loginType: LoginType) {
        // Logged before validation, so this line also appears when the save below is skipped.
        LogUtils.success("【${loginType.name}登录成功】")
        
        // 获取Token
        val token = response.retrieveToken()
        val userId = response.getUserId()
        
        // 验证必要字段
        if (userId.isNullOrEmpty() || token.isEmpty()) {
            LogUtils.warning("【用户信息不完整】登录成功但缺少必要字段")
            // Skips every write below, including setLoggedIn(true). For example, a response with a
            // token but a null or empty userId leaves local state untouched.
            return
        }
        // 保存用户登录信息（Token、userId等）
        MMKVUtils.saveUserLoginInfo(userId, token)
        // 如果有完整用户信息，也保存到本地
        response.user?.let { userInfo ->
            MMKVUtils.saveUserInfo(userInfo)
        }
        // 更新登录状态
        MMKVUtils.setLoggedIn(true)
        // 保存用户登录后的UUID（关联当前用户）
        UuidManager.saveUuidOnLogin()
        // Written only when the userId and token checks passed and every save step before it ran.
        LogUtils.success("【用户信息已保存】userId: $userId, 登录方式: ${loginType.name}")
    }
    
    /**
     * 掩码手机号（仅显示前3位和后4位）
     * 用于日志记录，保护用户隐私
     */
    private fun maskPhoneNumber(phone: String): String {
        // Only an input of exactly 11 characters is masked: "13812345678" becomes "138****5678".
        return if (phone.length == 11) {
            "${phone.take(3)}****${phone.takeLast(4)}"
        } else {
            // Any other length, such as a number with a country prefix, is returned unchanged.
            phone
        }
    }
}
