/*
 * Drives the check-in screen by pairing a cached copy of the sign-in history with live requests
 * made through the repositories and the auth API. Each request runs in the view's lifecycle scope
 * on Dispatchers.IO, then switches to Dispatchers.Main before it touches the view or the cache.
 * The history is stored as Gson JSON in MMKV under "checkin_history_cache": a successful fetch or
 * sign-in writes it, while init and onCheckinClicked read it. isLoadingSignIn keeps a history
 * fetch and a sign-in from overlapping, and signInCacheRestored decides whether init warns the
 * user when offline.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.google.gson.Gson
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.CheckinContract
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.api.AuthApi
import com.brilator.xgphone.network.factory.ApiFactory
import com.brilator.xgphone.network.response.checkin.SignInData
import com.brilator.xgphone.repository.CheckinRepository
import com.brilator.xgphone.repository.PointsRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Checkin 页面的 Presenter
 */
class CheckinPresenter(context: Context) :
    BasePresenter<CheckinContract.View>(),
    CheckinContract.Presenter {

    /**
     * Kept for building repositories, checking the network and resolving string resources.
     */
    private val context: Context = context
    /**
     * Lazy, so constructing the presenter creates no repository until a request first needs it.
     */
    private val checkinRepository: CheckinRepository by lazy { CheckinRepository(context) }
    private val pointsRepository: PointsRepository by lazy { PointsRepository(context) }
    private val authApi: AuthApi by lazy { ApiFactory.authApi }
    /**
     * Locale.US keeps the digits ASCII, so the formatted date matches the date strings in
     * SignInData.weeks whatever the device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    // 网络请求状态
    @Volatile
    private var isLoadingSignIn = false
    // 是否已从缓存恢复签到数据（无网络时据此决定是否提示）
    private var signInCacheRestored = false

    /**
     * 从 SignInData 更新 UI
     * @param data 签到数据
     */
    private fun updateUIFromSignInData(data: SignInData) {
        // View updates run in a fixed order: gold, then the streak count, then the reward and
        // signed flag for each day, then the state of the button.
        checkViewAttached { view ->
            // 更新金币数
            view.showGold(data.point)

            // 更新连续签到天数
            view.showContinuousDays(data.count)

            // 更新每天的奖励和签到状态
            for (weekData in data.weeks) {
                // week 字段：1-7，1=周一，...，6=周六，7=周日
                // Calendar.DAY_OF_WEEK: 1=周日，2=周一，...，7=周六
                // 映射：week=1(周一)->2, ..., week=6(周六)->7, week=7(周日)->1
                val calendarDayOfWeek = weekToCalendarDayOfWeek(weekData.week)
                
                // 更新奖励数字
                view.updateDayReward(calendarDayOfWeek, weekData.integral)

                // 如果该天是已签到状态，标记为已签到
                if (weekData.state == 1) {
                    // Nothing here clears a mark, so a day whose state is not 1 keeps whatever the
                    // view already shows.
                    view.markDaySigned(calendarDayOfWeek)
                }
            }

            // 检查今天是否已签到
            val calendar = Calendar.getInstance()
            // Today is found by its exact date string, not by week number, so a cached history
            // from an earlier week matches no entry and leaves the button alone.
            val todayDateString = dateFormat.format(calendar.time)
            val todayWeekData = data.weeks.find { it.date == todayDateString }
            if (todayWeekData != null && todayWeekData.state == 1) {
                // 更新签到按钮状态
                view.showSignedButton()
                // The button is only changed when today's entry exists and has state 1; otherwise
                // it stays as it was.
                view.disableSignButton()
            }
        }
    }

    /**
     * 从缓存恢复签到数据
     */
    private fun tryRestoreSignInFromCache() {
        try {
            // An empty string means nothing is cached, and the method then does nothing.
            val cacheJson = MMKVUtils.getString("checkin_history_cache", "")
            if (cacheJson.isNotEmpty()) {
                // If parsing or the UI update throws, the catch below only logs, and
                // signInCacheRestored stays false unless it was set before the failing step.
                val signInData = Gson().fromJson(cacheJson, SignInData::class.java)
                
                // 标记已恢复缓存（init() 中无网络时据此跳过提示）
                signInCacheRestored = true
                
                // 从缓存恢复 UI
                updateUIFromSignInData(signInData)
                
                LogUtils.network(
                    "CheckinPresenter",
                    "从缓存恢复签到数据，count=${signInData.count}, point=${signInData.point}"
                )
            }
        } catch (e: Exception) {
            // A corrupt cache is logged and skipped; init then goes on to the network check as
            // usual.
            LogUtils.e("CheckinPresenter", "恢复签到数据缓存失败: ${e.message}")
        }
    }

    /**
     * 保存签到数据到缓存
     * @param data 签到数据
     */
    private fun saveSignInToCache(data: SignInData) {
        try {
            // The whole SignInData is saved, so a later restore can rebuild gold, streak and every
            // day's state from it.
            val json = Gson().toJson(data)
            MMKVUtils.putString("checkin_history_cache", json)
            LogUtils.network(
                "CheckinPresenter",
                "已将签到数据缓存至MMKV，count=${data.count}, point=${data.point}"
            )
        } catch (e: Exception) {
            // A failed write leaves the previous cache, if any, in place.
            LogUtils.e("CheckinPresenter", "保存签到数据缓存失败: ${e.message}")
        }
    }

    /**
     * 初始化数据
     */
    override fun init() {
        // 先尝试从缓存恢复签到数据
        tryRestoreSignInFromCache()
        
        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // 仅在未恢复缓存时显示Toast
            if (!signInCacheRestored) {
                // The offline toast appears only when no cached history could be shown, so a user
                // who already sees data is not interrupted.
                checkViewAttached { view ->
                    view.showToast(context.getString(R.string.error_check_network_retry))
                }
            }
            // Offline, init stops here; nothing retries the fetch when the network comes back.
            return
        }

        // 有网络后再获取签到历史（防止重复请求）
        if (isLoadingSignIn) return

        // The network call runs on IO, and every view and cache update is done after switching to
        // Main.
        checkViewAttached { view ->
            view.getLifecycleScope().launch(Dispatchers.IO) {
                try {
                    // The finally block clears this flag whether the request succeeds, fails or
                    // throws.
                    isLoadingSignIn = true
                    
                    // 请求签到历史数据
                    val signInHistoryResponse = checkinRepository.getSignInHistoryDirect()

                    withContext(Dispatchers.Main) {
                        val signInData = signInHistoryResponse.data
                        // Success needs both isSuccess and non-null data; anything else is only
                        // logged and the cached UI stays.
                        if (signInHistoryResponse.isSuccess && signInData != null) {
                            updateUIFromSignInData(signInData)
                            
                            // 标记已恢复缓存
                            signInCacheRestored = true
                            
                            // 保存到缓存
                            saveSignInToCache(signInData)
                        } else {
                            val errorMsg = signInHistoryResponse.errorMessage
                            LogUtils.w(
                                "CheckinPresenter",
                                "获取签到历史失败 - status=${signInHistoryResponse.status}, error=$errorMsg"
                            )
                            // 错误不影响页面显示，仅记录日志
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are logged without a toast, so the page keeps showing what the
                    // cache restored.
                    LogUtils.e(e, "CheckinPresenter 获取签到历史异常")
                } finally {
                    isLoadingSignIn = false
                }
            }
        }
    }

    /**
     * 刷新用户数据
     * 实现：请求当前用户信息，更新积分显示和MMKV中的积分数
     */
    override fun refreshUserData() {
        // 没有网络时直接返回
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Offline, the refresh is skipped silently with no toast.
            return
        }

        checkViewAttached { view ->
            view.getLifecycleScope().launch(Dispatchers.IO) {
                try {
                    val userResponse = authApi.getCurrentUser()

                    withContext(Dispatchers.Main) {
                        val userInfo = userResponse.data
                        // Only a successful response with user data changes anything; a failure or
                        // an exception leaves the gold and MMKV untouched.
                        if (userResponse.isSuccess && userInfo != null) {
                            // The integral is written to MMKV first and then shown, so the stored
                            // count and the displayed gold agree.
                            val integral = userInfo.integral
                            
                            // 更新 MMKV 中的用户积分数
                            MMKVUtils.updateUserIntegralCount(integral)
                            
                            // 更新 UI 显示
                            view.showGold(integral)
                            
                            LogUtils.network(
                                "CheckinPresenter",
                                "刷新用户数据成功 - 积分: $integral"
                            )
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "CheckinPresenter 刷新用户数据异常")
                }
            }
        }
    }

    /**
     * Sign-in order: cached check for today, then the network check, then the in-flight guard,
     * then the request.
     */
    override fun onCheckinClicked() {
        // 检查今天是否已签到（先查询缓存）
        val calendar = Calendar.getInstance()
        val todayDateString = dateFormat.format(calendar.time)
        
        try {
            // The cache is read again on every click; if it shows today with state 1, the click
            // returns silently with no request and no toast.
            val cacheJson = MMKVUtils.getString("checkin_history_cache", "")
            if (cacheJson.isNotEmpty()) {
                val signInData = Gson().fromJson(cacheJson, SignInData::class.java)
                val todayWeekData = signInData.weeks.find { it.date == todayDateString }
                
                // 根据缓存判断今天已签到，不需要请求网络
                if (todayWeekData != null && todayWeekData.state == 1) {
                    return
                }
            }
        } catch (e: Exception) {
            // A cache that cannot be read does not block signing in; the click falls through to
            // the network path.
            LogUtils.e("CheckinPresenter", "检查缓存签到状态失败: ${e.message}")
        }

        // 检查网络状态
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Unlike init, this toast is shown whenever the device is offline.
            checkViewAttached { view ->
                view.showToast(context.getString(R.string.error_check_network_retry))
            }
            return
        }

        // A click while a history fetch or an earlier sign-in is still running is ignored.
        if (isLoadingSignIn) return

        // The flag is set on the calling thread before launch, so a second click that arrives
        // before the coroutine starts is already rejected.
        checkViewAttached { view ->
            isLoadingSignIn = true
            view.getLifecycleScope().launch(Dispatchers.IO) {
                try {
                    // 调用签到接口
                    val signInResponse = checkinRepository.signInDirect()

                    withContext(Dispatchers.Main) {
                        val signInData = signInResponse.data
                        if (signInResponse.isSuccess && signInData != null) {
                            // On success the returned data replaces the cache, and its point value
                            // becomes the stored user integral.
                            updateUIFromSignInData(signInData)

                            // 保存到缓存
                            saveSignInToCache(signInData)

                            // 更新用户积分数量
                            MMKVUtils.updateUserIntegralCount(signInData.point)

                            LogUtils.network(
                                "CheckinPresenter",
                                "签到成功 - count=${signInData.count}, point=${signInData.point}"
                            )
                        } else {
                            // The server's errorMessage is logged and then used as the key for
                            // ErrorCode lookup.
                            val errorMsg = signInResponse.errorMessage
                            LogUtils.w(
                                "CheckinPresenter",
                                "签到失败 - status=${signInResponse.status}, error=$errorMsg"
                            )
                            // 签到失败，显示错误提示（已知错误码如 SIGN_DUP 显示其提示）
                            val known = ErrorCode.fromErrorCode(errorMsg)
                            // ErrorCode.UNKNOWN falls back to the generic retry string; any other
                            // code shows its own message.
                            checkViewAttached { attachedView ->
                                attachedView.showToast(if (known == ErrorCode.UNKNOWN) context.getString(R.string.error_check_network_retry) else known.getMessage(context))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // A thrown exception always ends in the generic retry toast, shown on Main.
                    LogUtils.e(e, "CheckinPresenter 签到异常")
                    withContext(Dispatchers.Main) {
                        checkViewAttached { attachedView ->
                            attachedView.showToast(context.getString(R.string.error_check_network_retry))
                        }
                    }
                } finally {
                    // Cleared in finally, so a failed sign-in never leaves later clicks blocked.
                    isLoadingSignIn = false
                }
            }
        }
    }

    /**
     * Pure navigation, with no request and no state change.
     */
    override fun onPointsClicked() {
        checkViewAttached { view ->
            view.navigateToPointsDetail()
        }
    }

    /**
     * There is no network check or loading guard here, so each click starts its own product-list
     * request.
     */
    override fun onRedeemClicked() {
        // 调用积分商品列表接口
        checkViewAttached { view ->
            view.getLifecycleScope().launch(Dispatchers.IO) {
                try {
                    // The !! turns a null result into an exception, which takes the catch path:
                    // open the mall without data and show the retry toast.
                    val productsResponse = pointsRepository.getIntegralProductListDirect()!!

                    withContext(Dispatchers.Main) {
                        val productsList = productsResponse.data
                        // Only a successful, non-null list is passed to the view for the redeem
                        // page.
                        if (productsResponse.isSuccess && productsList != null) {
                            // 跳转到兑换页面（由View传递数据）
                            view.navigateToRedeemMallWithData(productsList)
                        } else {
                            val errorMsg = productsResponse.errorMessage
                            // 接口失败，直接跳转页面（页面自己处理）
                            LogUtils.w(
                                "CheckinPresenter",
                                "获取积分商品列表失败 - status=${productsResponse.status}, error=$errorMsg"
                            )
                            // On failure the page still opens without data, and the server's
                            // message is toasted only when it is non-empty.
                            view.navigateToRedeemMall()
                            // 仅在有错误消息时显示Toast
                            if (errorMsg.isNotEmpty()) {
                                Toaster.showShort(errorMsg)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "CheckinPresenter 获取积分商品列表异常")
                    withContext(Dispatchers.Main) {
                        // 异常时也直接跳转页面
                        view.navigateToRedeemMall()
                        // Toaster is called directly here rather than through the view, as with
                        // the failure toast above.
                        Toaster.showShort(context.getString(R.string.error_check_network_retry))
                    }
                }
            }
        }
    }

    /**
     * 将API的week字段转换为Calendar.DAY_OF_WEEK
     * @param week API返回的week字段：1-7，1-6=周一到周六，7=周日
     * @return Calendar.DAY_OF_WEEK：1=周日，2=周一，...，7=周六；未知值返回周一
     */
    private fun weekToCalendarDayOfWeek(week: Int): Int {
        // Example: week 1 becomes Calendar.MONDAY (2) and week 7 becomes Calendar.SUNDAY (1); an
        // out-of-range value such as 0 or 8 also maps to Monday, so its reward overwrites
        // Monday's.
        return when(week){
            1-> Calendar.MONDAY
            2-> Calendar.TUESDAY
            3-> Calendar.WEDNESDAY
            4-> Calendar.THURSDAY
            5-> Calendar.FRIDAY
            6-> Calendar.SATURDAY
            7-> Calendar.SUNDAY
            else -> Calendar.MONDAY
        }
    }
}
