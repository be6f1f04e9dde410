/*
 * Checks the login flag kept in MMKV and, when it is not set, runs the one-tap login chain. The
 * chain runs SDK init with an environment check, then a token request, then the server token
 * exchange, and ends by handing off to LoginFlowCoordinator. An unavailable environment or a
 * failed token request falls back to PhoneLoginActivity. A server login failure closes the
 * authorization page, except NO_PERMISSION, which keeps the page open and shows a dialog. The
 * object holds no state, and each navigation builds its own LoginManager that all later callbacks
 * share.
 */
package com.brilator.xgphone.business.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.activity.PhoneLoginActivity
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 登录检查工具类
 *
 * 本类负责：
 * - 初始化阿里云 SDK
 * - 判断当前用户是否已经登录
 * - 在未登录时导航到阿里云一键登录（通过 [com.brilator.xgphone.business.login.LoginManager]）
 */
object LoginCheckHelper {

    private const val TAG = "LoginCheckHelper"

    /**
     * 初始化阿里云SDK
     *
     * @param context Context
     */
    fun initAliyunSdk(context: Context) {
        // Passes only the application context to LoginManager, not the caller's context.
        val appContext = context.applicationContext
        LoginManager(appContext).initAliyunSdk()
    }

    /**
     * 检查用户是否已完全登录
     *
     * @return true表示已完全登录，false表示未登录
     */
    fun isFullyLoggedIn(): Boolean = MMKVUtils.isLoggedIn()

    /**
     * 如果未登录，则跳转到对应的登录页面
     *
     * 流程：
     * 1. 检查用户是否已登录
     * 2. 若已登录，执行 [onLoggedIn] 回调（如果提供）
     * 3. 若未登录，调用 [navigateToAliyunLogin] 跳转到阿里云一键登录
     */
    fun checkAndNavigateToLogin(
        activity: Activity,
        onLoggedIn: (() -> Unit)? = null
    ) {
        // A finishing or destroyed activity gets neither the callback nor any navigation.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val loggedIn = isFullyLoggedIn()
        if (loggedIn) {
            // onLoggedIn is optional; when it is null, a logged-in user triggers nothing here.
            onLoggedIn?.invoke()
        } else {
            // 直接跳转到阿里云一键登录
            navigateToAliyunLogin(activity)
        }
    }

    /**
     * 跳转到阿里云一键登录页面
     *
     * 流程：
     * 1. 初始化阿里云SDK
     * 2. 检查终端环境
     * 3. 如果环境可用，直接调用一键登录
     * 4. 如果环境不可用，跳转到手机号登录页面
     *
     * @param activity Activity
     */
    fun navigateToAliyunLogin(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // This one instance is captured by every callback below, so quitLoginPage,
        // hideLoginLoading and the dialog all act on the manager that opened the page.
        val loginManager = LoginManager(activity)

        // 获取生命周期协程作用域
        val lifecycleScope = (activity as LifecycleOwner).lifecycleScope

        // 初始化并检查环境
        loginManager.initAliyunSdk(object : LoginManager.AliyunEnvCheckCallback {
            override fun onResult(isAvailable: Boolean) {
                // Checked again because this result arrives asynchronously, and the activity may
                // have closed since the first check.
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }

                if (!isAvailable) {
                    // 认证方案不可用，直接跳转到手机号登录页面
                    navigateToPhoneLogin(activity)
                    return
                }

                // 认证方案可用，直接调用一键登录
                val tokenCallback = createTokenCallback(activity, loginManager, lifecycleScope)
                // On success the token goes on to performAliyunLogin; on failure the user is sent
                // to phone login.
                loginManager.getLoginToken(
                    activity,
                    5000,
                    tokenCallback
                )
            }
        })
    }

    /**
     * 创建 Token 回调
     */
    private fun createTokenCallback(
        activity: Activity,
        loginManager: LoginManager,
        lifecycleScope: LifecycleCoroutineScope
    ): LoginManager.AliyunTokenCallback {
        return object : LoginManager.AliyunTokenCallback {
            override fun onTokenSuccess(token: String) {
                LogUtils.i(TAG, "获取Token成功")
                // Exchanges the SDK token with the server, using the activity's lifecycle scope
                // captured earlier.
                performAliyunLogin(activity, loginManager, token, lifecycleScope)
            }

            override fun onTokenFailed(errorMsg: String) {
                LogUtils.e(TAG, "获取Token失败: $errorMsg")
                // A token failure falls back to phone login rather than leaving the user with no
                // login screen.
                navigateToPhoneLogin(activity)
            }
        }
    }

    /**
     * 执行阿里云登录
     */
    private fun performAliyunLogin(
        activity: Activity,
        loginManager: LoginManager,
        token: String,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        // The outcome returns through one of three paths: success, failure with an optional code
        // and a message, or a thrown error.
        loginManager.loginWithAliyunToken(
            token = token,
            lifecycleScope = lifecycleScope,
            callback = createLoginCallback(activity, loginManager)
        )
    }

    /**
     * 创建登录回调
     */
    private fun createLoginCallback(
        activity: Activity,
        loginManager: LoginManager
    ): LoginManager.LoginCallback {
        return object : LoginManager.LoginCallback {
            override fun onSuccess(response: com.brilator.xgphone.network.response.auth.LoginResponse) {
                handleAliyunLoginSuccess(activity, loginManager, response)
            }

            override fun onFailure(errorCode: Int?, errorMessage: String) {
                handleAliyunLoginFailure(loginManager, errorCode, errorMessage)
            }

            override fun onError(throwable: Throwable) {
                handleAliyunLoginError(loginManager, throwable)
            }
        }
    }

    /**
     * 处理阿里云登录成功
     */
    private fun handleAliyunLoginSuccess(
        activity: Activity,
        loginManager: LoginManager,
        response: com.brilator.xgphone.network.response.auth.LoginResponse
    ) {
        LogUtils.i(TAG, "阿里云一键登录成功")
        // The authorization page is closed before the success hand-off, whether or not that
        // hand-off then dispatches.
        loginManager.quitLoginPage()
        postLoginSuccessEvent(activity, response)
    }

    /**
     * 处理阿里云登录失败
     *
     * 特殊处理 NO_PERMISSION 错误：
     * - 隐藏 loading
     * - 保持授权页打开
     * - 展示无权限提示
     * 其他错误关闭授权页。
     */
    private fun handleAliyunLoginFailure(
        loginManager: LoginManager,
        errorCode: Int?,
        errorMessage: String
    ) {
        LogUtils.e(TAG, "登录失败: $errorCode - $errorMessage")
        // The error kind comes from the message string, not from errorCode, which is only logged;
        // only NO_PERMISSION keeps the page open.
        val error = ErrorCode.fromErrorCode(errorMessage)
        when (error) {
            ErrorCode.NO_PERMISSION -> {
                // 停留在当前页面，展示无权限提示
                handleNoPermissionError(loginManager)
            }

            else -> {
                loginManager.quitLoginPage()
            }
        }

    }

    /**
     * 处理 NO_PERMISSION 错误（停留在当前页面，展示无权限提示）
     */
    private fun handleNoPermissionError(loginManager: LoginManager) {
        LogUtils.w(TAG, "检测到 NO_PERMISSION 错误，隐藏 loading，保持授权页打开，并展示无权限提示")
        // 隐藏 loading
        loginManager.hideLoginLoading()
        // Loading is hidden first, so the dialog is not shown under a spinner on the page that
        // stays open.
        loginManager.showAliyunNoPermissionDialog()
    }

    /**
     * 处理阿里云登录异常
     */
    private fun handleAliyunLoginError(loginManager: LoginManager, throwable: Throwable) {
        LogUtils.e(TAG, "登录异常", throwable)
        // 异常情况，关闭授权页
        loginManager.quitLoginPage()
    }

    /**
     * 发布登录成功事件
     *
     * 通过 LoginFlowCoordinator 统一协调登录成功流程。
     */
    private fun postLoginSuccessEvent(
        activity: Activity,
        response: com.brilator.xgphone.network.response.auth.LoginResponse
    ) {
        // A null user id becomes "", so the single emptiness check below rejects both null and
        // empty ids.
        val userId = response.getUserId() ?: ""
        val token = response.retrieveToken()

        if (userId.isEmpty() || token.isEmpty()) {
            // Only whether the token is empty is logged, never the token value itself.
            LogUtils.w(TAG, "userId 或 token 为空，无法发布登录成功事件: userId=$userId, token=${if (token.isEmpty()) "empty" else "not empty"}")
            return
        }

        // An exception from dispatch is caught and logged, so it does not propagate out of the
        // login callback.
        try {
            // 通过 LoginFlowCoordinator 统一处理登录成功流程
            LoginFlowCoordinator.dispatchLoginSuccess(userId, token, TAG)
            LogUtils.success("$TAG: 登录成功已交由 LoginFlowCoordinator 处理 - userId: $userId")
        } catch (e: Exception) {
            LogUtils.error(e, "发布 UserLoginSuccess 事件失败")
        }
    }

    /**
     * 跳转到手机号登录页面
     *
     * @param activity Activity
     */
    fun navigateToPhoneLogin(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // Starts with no flags, so the current activity stays in the back stack beneath phone
        // login.
        val intent = Intent(activity, PhoneLoginActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * 跳转到主界面
     *
     * @param context Context
     */
    fun navigateToMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK lets a non-Activity context start the activity; together with CLEAR_TASK, it
        // clears the existing task so MainActivity becomes the root and Back cannot return to the
        // login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
