/*
 * Drives the verification-code screen. init stores the phone number, shows it, and starts a
 * 60-second countdown that updates the view every second and shows a resend button when it ends. A
 * six-character code makes the view submit it, and performLogin sends the phone and code through
 * AuthRepository on the view's lifecycle scope. On success, the login data, the logged-in flag and
 * the UUID are saved, a login event is dispatched when a user id exists, and the view goes to
 * main. Failures are mapped to ErrorCode values to pick a dialog or a toast, and detachView
 * cancels the timer.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import android.os.CountDownTimer

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.brilator.xgphone.contract.VerifyCodeContract
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.UuidManager

/**
 * 验证码页面 Presenter
 *
 * 遵循 MVP 模式：
 * - 管理业务逻辑
 * - 处理倒计时逻辑
 * - 处理登录逻辑
 * - 通过接口回调与 View 层通信
 */
class VerifyCodePresenter(private val context: Context) :
    BasePresenter<VerifyCodeContract.View>(),
    VerifyCodeContract.Presenter {

    private val authRepository = AuthRepository(context)

    // 手机号码
    private var _phoneNumber: String = ""
    /**
     * Read-only access to the stored number; it stays empty until init runs.
     */
    val phoneNumber: String get() = _phoneNumber

    // 倒计时
    private var countDownTimer: CountDownTimer? = null
    /**
     * In seconds; startCountDown turns it into milliseconds.
     */
    private val COUNTDOWN_SECONDS = 60

    // 验证码位数
    private val VERIFY_CODE_LENGTH = 6

    /**
     * The number must be stored here first, because resend, login and the login-success fallback
     * all read _phoneNumber.
     */
    override fun init(phoneNumber: String) {
        this._phoneNumber = phoneNumber

        // 更新 View 显示手机号码
        checkViewAttached { view ->
            view.setPhoneNumber(phoneNumber)
        }

        // 启动倒计时
        startCountDown()
    }

    override fun onVerifyCodeChanged(code: String) {
        // Only an exact length of 6 triggers a submit, and shorter or longer input does nothing.
        // Each change that reaches 6 again submits again, for example after deleting and retyping
        // one digit.
        if (code.length == VERIFY_CODE_LENGTH) {
            // 验证码输入完成，自动提交
            checkViewAttached { view ->
                view.submitVerifyCode(code)
            }
        }
    }

    override fun onTimerFinished() {
        checkViewAttached { view ->
            view.showResendButton()
        }
    }

    /**
     * The button is hidden and the countdown restarted before the request goes out. The timer
     * therefore runs even if sending then fails.
     */
    override fun resendVerifyCode() {
        checkViewAttached { view ->
            view.hideResendButton()
        }
        // 重新开始倒计时
        startCountDown()
        // 发送验证码
        checkViewAttached { attachedView ->
            authRepository.sendVerifyCode(
                _phoneNumber,
                lifecycleScope = attachedView.getLifecycleScope(),
                callback = object : com.brilator.xgphone.network.callback.NetworkCallback<Unit> {
                    // On success the resend is only logged, and the view is not changed.
                    override fun onSuccess(data: Unit) {
                        // 验证码重新发送成功
                        LogUtils.network("VerifyCodePresenter", "验证码重新发送成功")
                    }

                    // Server-side failures go through handleError with the send-failure prefix, so
                    // restriction codes can still open their dialogs.
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        LogUtils.d("验证码重新发送失败 - 错误码: $errorCode, 错误消息: '$errorMessage'")
                        handleError(
                            errorMessage,
                            attachedView,
                            context.getString(R.string.error_verify_code_send_failed_prefix)
                        )
                    }

                    // Transport errors skip the ErrorCode mapping. They show a toast with the
                    // throwable's message, or a generic network text when it has none.
                    override fun onError(throwable: Throwable) {
                        val message = throwable.message ?: context.getString(R.string.error_network_request_failed)
                        LogUtils.d("验证码重新发送网络异常: $message")
                        attachedView.showToast(context.getString(R.string.error_send_code_failed, message))
                    }
                }
            )
        }
    }

    /**
     * Loading is shown before the request, and each of the three outcomes hides it again. On
     * success this happens inside handleLoginSuccess.
     */
    override fun performLogin(code: String) {
        checkViewAttached { view ->
            // 显示加载状态
            view.showLoading()

            authRepository.loginWithCode(
                _phoneNumber,
                code,
                lifecycleScope = view.getLifecycleScope(),
                callback = object : com.brilator.xgphone.network.callback.NetworkCallback<com.brilator.xgphone.network.response.auth.LoginResponse> {
                    override fun onSuccess(data: com.brilator.xgphone.network.response.auth.LoginResponse) {
                        // 登录成功
                        handleLoginSuccess(data, view)
                    }

                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        // 登录失败
                        view.hideLoading()
                        LogUtils.d("登录失败 - 错误码: $errorCode, 错误消息: '$errorMessage'")
                        handleError(errorMessage, view, context.getString(R.string.error_login_failed_simple))
                    }

                    override fun onError(throwable: Throwable) {
                        // 网络异常
                        val message = throwable.message ?: context.getString(R.string.error_network_request_failed)
                        view.hideLoading()
                        view.showToast(context.getString(R.string.error_login_failed, message))
                    }
                }
            )
        }
    }

    /**
     * 启动倒计时
     */
    private fun startCountDown() {
        // A resend would otherwise leave the old timer ticking alongside the new one, both writing
        // to the timer text.
        countDownTimer?.cancel()
        // 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = object : CountDownTimer((COUNTDOWN_SECONDS * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59500 ms remaining shows as 59.
                val seconds = (millisUntilFinished / 1000).toInt()
                checkViewAttached { view ->
                    view.updateTimerText(seconds)
                }
            }

            // The finish sets the text to 0 explicitly, since the last onTick may have shown a
            // value above zero.
            override fun onFinish() {
                checkViewAttached { view ->
                    view.updateTimerText(0)
                }
                onTimerFinished()
            }
        }.start()
    }

    /**
     * 处理登录成功
     * 注意：参数 view 由调用方通过 checkViewAttached 保证非 null
     */
    private fun handleLoginSuccess(
        data: com.brilator.xgphone.network.response.auth.LoginResponse,
        view: VerifyCodeContract.View
    ) {
        // Token and user id come from the response's own accessors, and the user id may be null.
        val userToken = data.retrieveToken()
        val userId = data.getUserId()
        // When the response carries no phone, the number given to init is used instead.
        val phone = data.getPhone() ?: _phoneNumber
        LogUtils.network("VerifyCodePresenter", "登录成功，保存Token")

        // 保存登录相关数据
        saveUserInfoFromLoginResponse(data, userToken, userId, phone)

        // 设置登录状态
        MMKVUtils.setLoggedIn(true)

        // 保存登录时的UUID
        UuidManager.saveUuidOnLogin()

        // 登录成功后分发登录事件
        if (userId != null) {
            // Dispatched only when a user id exists, with this class's name as the source tag.
            LoginFlowCoordinator.dispatchLoginSuccess(userId, userToken, "VerifyCodePresenter")
        }

        // 隐藏加载状态
        view.hideLoading()

        // 跳转到主页
        view.navigateToMain()
    }

    /**
     * 从登录响应中保存登录相关信息
     */
    private fun saveUserInfoFromLoginResponse(
        data: com.brilator.xgphone.network.response.auth.LoginResponse,
        token: String,
        userId: String?,
        phone: String?
    ) {
        // A full user object with a non-empty id is saved as is. Otherwise a non-null id with a
        // non-empty token builds a minimal UserInfo. In any other case nothing is saved here,
        // while the logged-in flag is still set afterwards.
        if (data.user != null && userId != null && userId.isNotEmpty()) {
            // 返回了 user 对象，直接保存完整用户信息
            MMKVUtils.saveLoginData(data.isNewUser, data.user, token)
        } else if (userId != null && token.isNotEmpty()) {
            // 没有 user 字段，保存基本信息
            val userInfo = buildUserInfoFromLegacyFields(userId, phone, token)
            MMKVUtils.saveLoginData(data.isNewUser, userInfo, token)
        }
    }

    /**
     * 从旧版登录字段构建 UserInfo
     */
    private fun buildUserInfoFromLegacyFields(
        userId: String,
        phone: String?,
        token: String
    ): UserInfo {
        // Coin and VIP counts come from locally stored values, defaulting to 0; all other fields
        // take empty defaults. A code login binds the phone, so bindPhone is set.
        return UserInfo(
            id = userId,
            phone = phone,
            bindPhone = true,
            qty = MMKVUtils.getInt("user_gold_count", 0),
            smsCnt = MMKVUtils.getInt("sms_vip_count", 0)
        )
    }

    /**
     * 处理错误消息
     * 根据错误码或错误消息显示相应的错误信息
     * 优先匹配错误码，然后匹配错误消息，最后显示原始错误信息
     * 注意：参数 view 由调用方通过 checkViewAttached 保证非 null
     */
    private fun handleError(errorMessage: String, view: VerifyCodeContract.View, operation: String) {
        LogUtils.d("$operation - 错误消息: '$errorMessage'")
        // The message is first looked up as an error code, then matched as message text. Both
        // lookups may return null.
        val errorCode = ErrorCode.fromErrorCode(errorMessage) ?: ErrorCode.fromMessage(errorMessage)

        when (errorCode) {
            // The three restriction codes all open the same number-restricted dialog.
            ErrorCode.NO_PERMISSION, ErrorCode.PHONE_LIMIT, ErrorCode.PHONE_BLACK -> {
                LogUtils.d("检测到号码受限错误: $errorCode，显示弹窗")
                view.showNumberRestrictedDialog()
            }
            ErrorCode.SMS_CODE_WRONG -> {
                LogUtils.d("检测到SMS_CODE_WRONG错误，显示验证码错误提示")
                // A wrong code gets a toast with the local text for that code, and the server's
                // wording is dropped.
                view.showToast(ErrorCode.SMS_CODE_WRONG.getMessage(context))
            }
            ErrorCode.FREQ_LIMIT -> {
                LogUtils.d("检测到FREQ_LIMIT错误，显示频繁申请弹窗")
                view.showFrequentRequestDialog()
            }
            // UNKNOWN and null share one branch: the toast shows the operation label plus the raw
            // message, for example "prefix：text".
            ErrorCode.UNKNOWN, null -> {
                // 未匹配到已知错误，直接使用原始错误信息，不做兜底
                LogUtils.d("未匹配到错误码，显示原始错误消息: $errorMessage")
                view.showToast("$operation：$errorMessage")
            }
            else -> {
                LogUtils.d("检测到错误码: $errorCode，显示本地化消息")
                // Every other recognised code gets a localized message, with the raw message
                // passed along to getErrorMessage.
                view.showToast(errorCode.getErrorMessage(context, errorMessage))
            }
        }
    }

    /**
     * The timer is cancelled before the base detach, so no further ticks or finish callbacks reach
     * the view. Nulling the field lets a later startCountDown begin fresh.
     */
    override fun detachView() {
        // 清理资源
        countDownTimer?.cancel()
        countDownTimer = null
        super.detachView()
    }
}
