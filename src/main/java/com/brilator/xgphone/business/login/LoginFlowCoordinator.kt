/*
 * Runs the background work that follows a successful login. dispatchLoginSuccess checks the
 * credentials, posts a login event, then for each new user id starts three jobs: a user-info
 * fetch, a market-setting refresh and a black-alert check. Each job has its own volatile in-flight
 * flag, set before it starts and cleared when it ends, so a trigger that arrives while that job
 * runs is dropped. init must run before the user fetch or the black-alert call, because those lazy
 * dependencies throw without a context. The black-alert result is saved to MMKV, and if it reports
 * PHONE_LIMIT the app opens AccountBannedActivity in a cleared task.
 */
package com.brilator.xgphone.business.login

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ProcessLifecycleOwner
import com.brilator.xgphone.activity.phone.account.AccountBannedActivity
import com.brilator.xgphone.business.main.MainUseCase
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.phoneCall.PhoneCallBlackAlertRequest
import com.brilator.xgphone.network.response.market.MarketSettingData
import com.brilator.xgphone.network.response.phoneCall.PhoneCallBlackAlertResponse
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录后主流程（业务线）协调器。
 *
 * 登录成功后触发 /user、market setting、black_alert 检查；同一用户只处理一次，进行中的请求不会重复发起。
 */
object LoginFlowCoordinator {
    private const val TAG = "LoginFlowCoordinator"

    /**
     * SupervisorJob stops one failed coroutine from cancelling the scope, so later launches still
     * run.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var appContext: Context? = null
    /**
     * Holds the id of the last user whose post-login work started. The same id is skipped until
     * resetOnLogout clears it, while a different id runs again.
     */
    private var lastPostLoginHandledUserId: String? = null

    @Volatile
    private var isFetchingUserInfo = false
    @Volatile
    private var isFetchingMarketSetting = false
    @Volatile
    private var isCheckingBlackAlert = false

    /**
     * The initializer reads appContext on first access and throws if init has not run. Kotlin's
     * lazy keeps no value after a throw, so an access after init succeeds.
     */
    private val mainUseCase: MainUseCase by lazy {
        val ctx = appContext ?: throw IllegalArgumentException("LoginFlowCoordinator not initialized")
        MainUseCase(ctx)
    }
    private val welfareRepository: WelfareRepository by lazy { WelfareRepository() }
    private val phoneCallRepository: PhoneCallRepository by lazy {
        val ctx = appContext ?: throw IllegalArgumentException("LoginFlowCoordinator not initialized")
        PhoneCallRepository(ctx)
    }

    /**
     * Keeps the application context, not the caller's context, because this singleton outlives any
     * Activity.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun dispatchLoginSuccess(userId: String, token: String, source: String) {
        // A blank userId or token stops the flow before the login event is posted.
        if (userId.isBlank() || token.isBlank()) {
            LogUtils.w(TAG, "dispatchLoginSuccess skipped: userId/token blank, source=$source")
            return
        }
        LogUtils.success("LoginFlowCoordinator: login success dispatched - userId=$userId, source=$source")
        SharedViewModel.postEvent(AppEvent.UserLoginSuccess(userId, token))
        runPostLoginWorkIfNeeded(userId, reason = "login_success:$source")
    }

    /**
     * 首页内容区域可见后兜底触发黑名单检查。
     */
    fun onHomeVisible() {
        // No user hint is passed, so the check needs both a stored token and a stored user id.
        runBlackAlertCheckIfNeeded(reason = "home_visible")
    }

    fun resetOnLogout() {
        // This clears the in-flight flags without cancelling coroutines, so the next login can
        // start new jobs at once. A job still running from the old session clears its own flag
        // again in its finally block.
        lastPostLoginHandledUserId = null
        isFetchingUserInfo = false
        isFetchingMarketSetting = false
        isCheckingBlackAlert = false
    }

    private fun runPostLoginWorkIfNeeded(userId: String, reason: String) {
        if (lastPostLoginHandledUserId == userId) {
            LogUtils.d(TAG, "post-login skipped ($reason): already handled for userId=$userId")
            return
        }
        // The marker is set before the jobs launch and stays set even if they fail, so the same
        // user is retried only after resetOnLogout.
        lastPostLoginHandledUserId = userId

        fetchUserInfoIfNeeded(reason)
        refreshMarketSettingIfNeeded(reason)
        // The freshly logged-in id is preferred over the id in stored user info.
        runBlackAlertCheckIfNeeded(reason, userIdHint = userId)
    }

    private fun fetchUserInfoIfNeeded(reason: String) {
        if (isFetchingUserInfo) {
            LogUtils.d(TAG, "fetch /user skipped ($reason): in-flight")
            return
        }
        // The flag is set on the calling thread before launch, so a call made right after this one
        // already sees the job as in flight.
        isFetchingUserInfo = true
        scope.launch {
            try {
                mainUseCase.fetchCurrentUserInfo()
            } catch (e: Exception) {
                LogUtils.e(e, "$TAG fetch /user error ($reason): ${e.message}")
            } finally {
                isFetchingUserInfo = false
            }
        }
    }

    private fun refreshMarketSettingIfNeeded(reason: String) {
        if (isFetchingMarketSetting) {
            LogUtils.d(TAG, "market setting skipped ($reason): in-flight")
            return
        }
        isFetchingMarketSetting = true
        // This job runs in the process lifecycle scope rather than this object's scope. Each of
        // the three callbacks clears the flag, so if none of them fires, the flag stays set until
        // resetOnLogout.
        welfareRepository.fetchMarketSettingV2(
            lifecycleScope = ProcessLifecycleOwner.get().lifecycleScope,
            callback = object : NetworkCallback<MarketSettingData> {
                override fun onSuccess(data: MarketSettingData) {
                    LogUtils.success("LoginFlowCoordinator: market setting refreshed ($reason)")
                    isFetchingMarketSetting = false
                }

                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    LogUtils.w(TAG, "market setting refresh failed ($reason): $errorMessage")
                    isFetchingMarketSetting = false
                }

                override fun onError(throwable: Throwable) {
                    LogUtils.e(throwable, "$TAG market setting refresh error ($reason)")
                    isFetchingMarketSetting = false
                }
            }
        )
    }

    private fun runBlackAlertCheckIfNeeded(reason: String, userIdHint: String? = null) {
        val token = MMKVUtils.getUserToken()
        if (token.isEmpty()) {
            LogUtils.d(TAG, "blackAlert skipped ($reason): token empty")
            return
        }
        // Example: a hint of "" fails takeIf, so the stored user id is used; if no user info is
        // stored, userId is null and the check is skipped.
        val userId = userIdHint?.takeIf { it.isNotBlank() } ?: MMKVUtils.getUserInfo()?.id
        if (userId.isNullOrBlank()) {
            LogUtils.d(TAG, "blackAlert skipped ($reason): userId empty")
            return
        }
        if (isCheckingBlackAlert) {
            LogUtils.d(TAG, "blackAlert skipped ($reason): in-flight for userId=$userId")
            return
        }
        isCheckingBlackAlert = true
        scope.launch {
            try {
                val info = MMKVUtils.getUserInfo()
                val phone = info?.phone ?: ""
                // The stored id wins over userId. "1024" becomes 1024, while a non-numeric id such
                // as "abc" becomes 0.
                val uid = (info?.id ?: userId).toIntOrNull() ?: 0
                val request = PhoneCallBlackAlertRequest(phone = phone, userId = uid)

                LogUtils.w(
                    TAG,
                    "blackAlert request ($reason): calledNumber=<omitted>, phone=$phone, userId=$uid"
                )
                val response = phoneCallRepository.callPhoneBlackAlertDirect(request)
                // Any exception from the call or from handling the response is logged, and the
                // finally block always clears the flag.
                handleBlackAlertResponse(reason, userId, response)
            } catch (e: Exception) {
                LogUtils.e(e, "$TAG blackAlert error ($reason): ${e.message}")
            } finally {
                isCheckingBlackAlert = false
            }
        }
    }

    private suspend fun handleBlackAlertResponse(
        reason: String,
        userId: String,
        response: BaseResponse<PhoneCallBlackAlertResponse>
    ) {
        val data = response.data
        val errorCode = ErrorCode.fromErrorCode(response.error)
        val isAccountBanned = errorCode == ErrorCode.PHONE_LIMIT
        // The ban flag is written on every response, so a response without PHONE_LIMIT clears an
        // earlier ban.
        MMKVUtils.setAccountBanned(isAccountBanned)

        // Only fields present in the response overwrite stored limits; absent fields keep their
        // old values.
        data?.warnCoin?.let { MMKVUtils.putInt("black_alert_warn_coin", it) }
        data?.limitCoin?.let { MMKVUtils.putInt("black_alert_limit_coin", it) }
        data?.limitHoursBegin?.let { MMKVUtils.putInt("black_alert_limit_hours_begin", it) }
        data?.limitHoursEnd?.let { MMKVUtils.putInt("black_alert_limit_hours_end", it) }

        LogUtils.w(
            TAG,
            "blackAlert response ($reason): status=${response.status}, isSuccess=${response.isSuccess}, errorCode=$errorCode, isAccountBanned=$isAccountBanned, msg=${data?.msg}"
        )

        // Together these two checks return unless the error maps to PHONE_LIMIT, so the banned
        // screen opens whether or not isSuccess is true.
        if (!response.isSuccess && !isAccountBanned) {
            return
        }
        if (!isAccountBanned) {
            return
        }

        val ctx = appContext
        if (ctx == null) {
            LogUtils.w(TAG, "blackAlert ($reason): appContext is null, cannot start AccountBannedActivity")
            return
        }

        val blackAlertMsg = data?.msg
        val recoveryDate = data?.recoveryDate
        try {
            // The activity starts on the main thread. FLAG_ACTIVITY_NEW_TASK is needed to start it
            // from an application context, and CLEAR_TASK makes the banned screen the only
            // activity in that task.
            withContext(Dispatchers.Main) {
                val intent = Intent(ctx, AccountBannedActivity::class.java).apply {
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    // Either extra can be null when the response has no data or lacks that field.
                    putExtra("extra_account_banned_content", blackAlertMsg)
                    putExtra("extra_account_banned_recovery_time", recoveryDate)
                }
                ctx.startActivity(intent)
            }
        } catch (e: Exception) {
            // A launch failure is only logged; the ban flag has already been saved above.
            LogUtils.e(e, "$TAG start AccountBannedActivity error: ${e.message}")
        }
    }
}
