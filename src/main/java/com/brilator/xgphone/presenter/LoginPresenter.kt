/*
 * Drives the login screen: it keeps the displayed phone text and the consent checkbox state, and
 * pushes both to the view on init and on restart. Both init and restartQuickLogin run the SDK
 * environment check through LoginManager; on success they prefetch the authorization page, and on
 * failure they leave this screen. A quick-login tap needs consent first, from the checkbox or from
 * the protocol dialog, and then runs performQuickLogin, getLoginToken and loginWithAliyunToken,
 * where a successful response is saved via MMKVUtils, login success is dispatched and the screen
 * closes.
 */
package com.brilator.xgphone.presenter

import android.app.Activity
import android.content.Context
import android.util.Log
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.brilator.xgphone.business.login.LoginManager
import com.brilator.xgphone.contract.LoginContract
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper
import com.brilator.xgphone.model.UserInfo
import com.brilator.xgphone.network.response.auth.LoginResponse
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.UuidManager

/**
 * 登录页面Presenter
 * 处理登录页面的业务逻辑
 *
 * @param context Context 用于加载字符串资源
 */
class LoginPresenter(
    internal val context: Context
) : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Starts as the quick-login button text and is replaced only through updatePhoneNumber; init
     * and restartQuickLogin push whatever it holds to the view.
     */
    private var phoneNumber: String = context.getString(R.string.login_btn_quick)                // 界面展示的手机号（占位文案或真实号码）
    private var realPhoneNumber: String? = null   // 真实手机号
    /**
     * Starts unchecked; flipped by toggleProtocolCheckBox or set by agreeing in the protocol
     * dialog, and it decides whether handleQuickLogin shows that dialog.
     */
    private var isProtocolChecked: Boolean = false
    private val loginManager = LoginManager(context)  // 登录管理协调器
    /**
     * Read each time the protocol dialog is shown, so assigning it before the quick-login tap
     * picks the content the dialog receives.
     */
    var protocolContentType = LoginProtocolDialogHelper.ContentType.TYPE_1

    companion object {
        private const val TAG = "LoginPresenter"
    }

    /**
     * 初始化登录页面
     * 在页面首次显示时调用，用于初始化状态
     */
    override fun init() {
        // 更新界面状态
        checkViewAttached {
            it.updatePhoneNumber(phoneNumber)
            it.updateCheckBoxState(isProtocolChecked)
        }

        // 1. 初始化阿里云SDK并检查环境
        loginManager.initAliyunSdk(object : LoginManager.AliyunEnvCheckCallback {
            override fun onResult(isAvailable: Boolean) {
                if (!isAvailable) {
                    // 环境不支持，自动跳转手机号登录
                    Log.w(TAG, "阿里云环境检查失败，自动跳转手机号登录")
                    // This fallback opens phone login and finishes this screen, unlike
                    // handleOtherAccountLogin, which leaves it open.
                    navigateToPhoneLogin()
                    return
                }

                // 2. 环境可用，预取号（提升一键登录页拉起速度）
                Log.i(TAG, "环境检查通过，开始预取号")
                // Only prefetches; the authorization page is not raised until the user taps quick
                // login.
                loginManager.accelerateLoginPage()
            }
        })
    }

    /**
     * 切换协议勾选框状态
     */
    override fun toggleProtocolCheckBox() {
        isProtocolChecked = !isProtocolChecked
        checkViewAttached {
            it.updateCheckBoxState(isProtocolChecked)
        }
    }

    /**
     * 处理协议链接点击
     *
     * @param linkName 链接名称
     */
    override fun handleProtocolLinkClick(linkName: String) {
        // 显示协议链接点击提示
        checkViewAttached {
            it.showProtocolLinkClicked(linkName)
        }
    }

    /**
     * 处理一键登录
     * 按钮可点击，即使未勾选协议也允许弹出弹窗
     */
    override fun handleQuickLogin() {
        // 如果协议未勾选，显示协议弹窗（同意后会自动勾选）
        if (!isProtocolChecked) {
            // The dialog's agree path sets the flag and calls performQuickLogin itself, so
            // returning here keeps the login from starting twice.
            showProtocolDialog()
            return
        }

        // 已勾选协议，直接进行快速登录
        performQuickLogin()
    }

    /**
     * 处理其他账号登录（跳转到手机号登录页）
     */
    override fun handleOtherAccountLogin() {
        checkViewAttached {
            // This screen is not finished here, so backing out of phone login returns to it.
            it.navigateToPhoneLogin()
        }
    }

    /**
     * 获取协议文本配置
     *
     * @return 协议文本配置
     */
    override fun getProtocolTextConfig(): LoginContract.ProtocolTextConfig {
        val protocolTextRaw = context.getString(R.string.login_protocol_text)

        // 协议名称以 "《协议名》" 格式作为匹配关键字
        val operatorProtocolHTML = "《${context.getString(R.string.login_protocol_cmcc)}》"
        val operatorProtocol = context.getString(R.string.login_protocol_cmcc)

        val userAgreementHTML = "《${context.getString(R.string.login_protocol_user)}》"
        val userAgreement = context.getString(R.string.login_protocol_user)

        val privacyPolicyHTML = "《${context.getString(R.string.login_protocol_privacy)}》"
        val privacyPolicy = context.getString(R.string.login_protocol_privacy)

        // 协议链接关键字集合
        val linkKeywords = listOf(
            LoginContract.LinkKeyword(operatorProtocolHTML, operatorProtocol),
            LoginContract.LinkKeyword(userAgreementHTML, userAgreement),
            LoginContract.LinkKeyword(privacyPolicyHTML, privacyPolicy)
        )

        return LoginContract.ProtocolTextConfig(
            protocolTextRaw,
            linkKeywords
        )
    }

    /**
     * 更新手机号（用于更新占位文案）
     *
     * @param phone 手机号或占位文案
     */
    override fun updatePhoneNumber(phone: String) {
        // Stored before the view update, so a later init or restartQuickLogin shows the same text
        // again.
        phoneNumber = phone
        checkViewAttached {
            it.updatePhoneNumber(phoneNumber)
        }
    }

    /**
     * 设置真实的手机号
     *
     * @param phone 真实手机号
     */
    override fun setRealPhoneNumber(phone: String) {
        realPhoneNumber = phone
    }

    /**
     * 重新启动快速登录流程（不改变手机号，保持当前的勾选状态）
     */
    override fun restartQuickLogin() {
        // 恢复界面状态（保持当前状态，不重置协议勾选框）
        checkViewAttached {
            it.updatePhoneNumber(phoneNumber)
            it.updateCheckBoxState(isProtocolChecked)
        }

        // 1. 初始化阿里云SDK并检查环境（无sim卡等情况直接终止流程）
        loginManager.initAliyunSdk(object : LoginManager.AliyunEnvCheckCallback {
            override fun onResult(isAvailable: Boolean) {
                if (!isAvailable) {
                    // 环境不支持（如无卡），直接关闭登录流程
                    Log.w(TAG, "环境不支持一键登录（例如无卡），关闭登录流程")
                    // Unlike init, an unavailable environment here closes the screen instead of
                    // redirecting to phone login.
                    checkViewAttached {
                        it.finishActivity()
                    }
                    return
                }

                // 2. 环境可用，重新拉起一键登录授权页
                Log.i(TAG, "环境检查通过，重新拉起一键登录授权页")
                loginManager.accelerateLoginPage()
                // The prefetch is followed at once by performQuickLogin, so the authorization page
                // comes up without another tap and without consulting isProtocolChecked.
                performQuickLogin()
            }
        })
    }

    /**
     * 显示协议弹窗
     */
    private fun showProtocolDialog() {
        // Cancelling leaves the flag unchanged, so the next quick-login tap shows the dialog
        // again; agreeing sets the field and the view's box directly, so the box always ends
        // checked.
        checkViewAttached { view ->
            // 显示协议弹窗
            view.showLoginProtocolDialog(protocolContentType, {
                // 确定同意：勾选协议并进行快速登录
                isProtocolChecked = true
                view.updateCheckBoxState(true)
                performQuickLogin()
            }, {
                // 取消/不同意：不做处理
            }, { linkName ->
                // 处理协议链接点击
                view.showProtocolLinkClicked(linkName)
            })
        }
    }


    /**
     * 执行快速登录流程
     * 直接触发阿里云授权页面
     */
    private fun performQuickLogin() {
        // 确保View已绑定
        checkViewAttached { view ->
            // 检查环境
            if (!loginManager.isAliyunEnvAvailable()) {
                // The environment is checked again at tap time instead of relying on the result
                // received in init.
                Log.w(TAG, "环境不支持一键登录，阻止拉起授权页")
                view.hideLoading()
                view.showToast(context.getString(R.string.error_login_quick_unavailable))
                return@checkViewAttached
            }

            // 直接拉起阿里云授权页面
            view.hideLoading()
            // The view is cast to Activity for the token request, so this path works only when the
            // View implementation is an Activity; any other type throws ClassCastException here.
            loginManager.getLoginToken(
                view as Activity,
                5000,
                object : LoginManager.AliyunTokenCallback {
                    override fun onTokenSuccess(token: String) {
                        Log.i(TAG, "获取Token成功")
                        view.hideLoading()
                        loginWithAliyunToken(token, view)
                    }
                    override fun onTokenFailed(errorMsg: String) {
                        Log.e(TAG, "获取Token失败: $errorMsg")
                        view.hideLoading()
                        // On token failure the screen stays open and only a toast carrying the SDK
                        // message is shown.
                        view.showToast(context.getString(R.string.error_login_quick_failed, errorMsg))
                    }
                }
            )
        }
    }

    /**
     * 使用阿里云Token登录
     */
    private fun loginWithAliyunToken(
        accessToken: String,
        view: LoginContract.View
    ) {
        // 确保View已绑定
        checkViewAttached {
            // The callbacks below use the view passed in from the token callback rather than
            // fetching it again.
            loginManager.loginWithAliyunToken(
                accessToken,
                view.getLifecycleScope(),
                object : LoginManager.LoginCallback {
                    override fun onSuccess(response: LoginResponse) {
                        Log.i(TAG, "阿里云一键登录成功")
                        // 保存用户信息
                        val token = response.retrieveToken() ?: ""
                        val userId = response.getUserId() ?: ""
                        val phone = response.getPhone() ?: ""
                        saveUserInfoFromLoginResponse(response, token, userId, phone)
                        // The logged-in flag and the UUID are saved after the user-info step,
                        // whichever branch of saveUserInfoFromLoginResponse ran.
                        MMKVUtils.setLoggedIn(true)

                        UuidManager.saveUuidOnLogin()  // 登录后保存UUID
                        // Dispatch needs both values; with userId "42" and an empty token,
                        // dispatch is skipped but the screen still closes below.
                        if (userId.isNotEmpty() && token.isNotEmpty()) {
                            LoginFlowCoordinator.dispatchLoginSuccess(userId, token, TAG)
                        }

                        // 关闭登录页面
                        view.finishActivity()
                    }

                    // Failure and error paths only show a toast; the screen stays open, so the
                    // user can start quick login again.
                    override fun onFailure(errorCode: Int?, errorMessage: String) {
                        Log.e(TAG, "登录失败: $errorMessage")
                        val errorMsg = context.getString(R.string.error_login_failed, errorMessage)
                        view.showToast(errorMsg)
                    }

                    override fun onError(throwable: Throwable) {
                        Log.e(TAG, "登录异常", throwable)
                        view.showToast(context.getString(R.string.error_network_retry))
                    }
                }
            )
        }
    }

    /**
     * 跳转到手机号登录页
     */
    private fun navigateToPhoneLogin() {
        checkViewAttached {
            it.navigateToPhoneLogin()
            // 关闭当前登录页
            it.finishActivity()
        }
    }

    /**
     * 根据 LoginResponse 保存用户信息
     * 若未返回 `user` 对象，则使用兼容字段兜底构建
     *
     * @param loginData 登录响应
     * @param token 解析后的 token（可能为空）
     * @param userId 解析后的 userId（可能为空）
     * @param phone 解析后的 phone（可能为空）
     */
    private fun saveUserInfoFromLoginResponse(
        loginData: LoginResponse,
        token: String,
        userId: String?,
        phone: String?
    ) {
        // Branches are tried in order: a full user object wins when userId is non-empty, otherwise
        // a non-empty token builds a minimal record. With user null, userId "" and token "t", the
        // second branch saves a UserInfo with an empty id; with token "" as well, nothing is
        // saved.
        when {
            loginData.user != null && userId != null && userId.isNotEmpty() -> {
                // 优先使用服务端返回的完整 user 对象
                MMKVUtils.saveLoginData(loginData.isNewUser, loginData.user, token)
            }
            userId != null && token.isNotEmpty() -> {
                // 兼容旧字段，构建最小用户对象
                val userInfo = buildUserInfoFromLegacyFields(
                    userId = userId,
                    phone = phone,
                    token = token
                )
                MMKVUtils.saveLoginData(loginData.isNewUser, userInfo, token)
            }
        }
    }

    /**
     * 当后端未返回完整 user 时，使用兼容字段构造最小用户信息
     *
     * @param userId 用户ID
     * @param phone 手机号（可能为空）
     * @param token 认证token
     * @return UserInfo 构造出的用户信息
     */
    private fun buildUserInfoFromLegacyFields(
        userId: String,
        phone: String?,
        token: String
    ): UserInfo {
        // Only userId and phone go into the UserInfo; the token is handed to saveLoginData
        // separately by the caller.
        return UserInfo(
            userId,
            phone
        )
    }

}
