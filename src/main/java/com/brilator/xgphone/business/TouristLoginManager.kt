/*
 * Starts a tourist login in the given coroutine scope: it returns early when the network is down,
 * when MMKV reports a formal login or when the is_logged_in flag is already set, and otherwise
 * hands the request to a LoginManager from the injectable provider. Results arrive through
 * LoginManager.LoginCallback and are mapped onto the optional onSuccess and onFailure lambdas,
 * with both failure and error reduced to a message string.
 */
package com.brilator.xgphone.business

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.business.login.LoginManager
import com.brilator.xgphone.network.response.auth.LoginResponse
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 游客登录业务逻辑管理类
 * 负责检查登录状态、执行游客登录、处理结果
 */
class TouristLoginManager(
    private val loginManagerProvider: (Context) -> LoginManager = { LoginManager(it) }
) {

    /**
     * 执行游客登录
     * 无网络、已正式登录或已执行过游客登录时跳过
     * 
     * @param context 上下文
     * @param scope 协程作用域
     * @param onSuccess 登录成功回调
     * @param onFailure 登录失败回调（返回错误消息）
     */
    fun performTouristLogin(
        context: Context,
        scope: CoroutineScope,
        onSuccess: ((LoginResponse) -> Unit)? = null,
        onFailure: ((String) -> Unit)? = null
    ) {
        scope.launch {
            try {
                // 检查网络状态
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    LogUtils.d("TouristLoginManager: 无网络，跳过游客登录")
                    return@launch
                }
                // 检查是否已经正式登录（有基本信息）
                if (MMKVUtils.isLoggedIn()) {
                    LogUtils.d("TouristLoginManager: 用户已正式登录，跳过游客登录")
                    return@launch
                }
                // 检查是否已经执行过游客登录
                if (MMKVUtils.getBoolean("is_logged_in", false)) {
                    LogUtils.d("TouristLoginManager: 已执行过游客登录，跳过重复请求")
                    return@launch
                }
                // 有网络且未登录，执行游客登录
                LogUtils.d("TouristLoginManager: 开始执行游客登录...")
                
                val loginManager = loginManagerProvider(context)
                // A plain scope is swapped for the context's lifecycleScope when the context is a
                // LifecycleOwner; otherwise the login is dropped and no callback fires.
                val lifecycleScope = when (scope) {
                    is LifecycleCoroutineScope -> scope
                    else -> context.let { (it as? LifecycleOwner)?.lifecycleScope } ?: return@launch
                }
                
                loginManager.loginAsTourist(lifecycleScope, object : LoginManager.LoginCallback {
                    override fun onSuccess(response: LoginResponse) {
                        onSuccess?.invoke(response)
                    }

                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        LogUtils.warning("TouristLoginManager: 游客登录失败: code=$errorCode, message=$errorMessage")
                        onFailure?.invoke(errorMessage)
                    }

                    override fun onError(throwable: Throwable) {
                        LogUtils.e(throwable, "TouristLoginManager: 游客登录异常")
                        // With no throwable message, the network-exception string resource is
                        // reported instead.
                        onFailure?.invoke(throwable.message ?: context.getString(R.string.error_network_exception))
                    }
                })
                
            } catch (e: Exception) {
                LogUtils.e(e, "TouristLoginManager: 游客登录异常")
                // Exceptions from the checks or from starting the login end here, falling back to
                // the unknown-error string.
                onFailure?.invoke(e.message ?: context.getString(R.string.error_unknown))
            }
        }
    }
}
