/*
 * A phone-number login screen that passes phone input, checkbox taps and the get-code click to the
 * presenter, which updates the screen through the View callbacks for button state, checkbox image,
 * dialogs and navigation. A back press, by gesture or by the back icon, first runs an asynchronous
 * SDK availability check. It then either returns a result to the caller, when launched with
 * EXTRA_FROM_ACTION true, or tries a one-tap token login before finishing. The first long press on
 * the phone field asks for clipboard consent and stores the answer in the "clipboard_pref"
 * preferences. When the verify-code page returns RESULT_OK, this page finishes too.
 */
package com.brilator.xgphone.activity

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.addCallback
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.brilator.xgphone.business.login.LoginHost
import com.brilator.xgphone.business.login.LoginManager
import com.brilator.xgphone.contract.PhoneLoginContract
import com.brilator.xgphone.databinding.ActivityPhoneLoginBinding
import com.brilator.xgphone.dialog.ConfirmPhoneNumberDialog
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog
import com.brilator.xgphone.dialog.FrequentRequestDialog
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper
import com.brilator.xgphone.dialog.NumberRestrictedDialog
import com.brilator.xgphone.network.response.auth.LoginResponse
import com.brilator.xgphone.presenter.PhoneLoginPresenter
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.utils.ProtocolTextHelper

/**
 * 用户手机登录界面
 * 包含手机号输入、协议同意和获取验证码功能
 * 使用 MVP 架构（PhoneLoginContract）
 */
class PhoneLoginActivity : BaseMvpActivity<PhoneLoginContract.View, PhoneLoginContract.Presenter>(), PhoneLoginContract.View, LoginHost {

    companion object {
        // 用于跳转到验证码页面的请求码
        private const val REQUEST_CODE_VERIFY_CODE = 1001
        /**
         * Boolean extra that defaults to false when absent. It selects the back-press branch and
         * is passed on unchanged to VerifyCodeActivity.
         */
        const val EXTRA_FROM_ACTION = "extra_from_action"

        /**
         * 标记"是否需要结束登录流程"的extra key
         * 当用户点击返回按钮时，如果阿里云SDK不可用，则设置此extra为true
         */
        const val EXTRA_FINISH_LOGIN_FLOW = "extra_finish_login_flow"
    }

    /**
     * Assigned in onCreate before any listener or View callback can touch it.
     */
    private lateinit var binding: ActivityPhoneLoginBinding
    /**
     * Holds the clipboard_agreed and clipboard_rejected flags that gate long presses on the phone
     * field.
     */
    private lateinit var clipboardPrefs: SharedPreferences

    override fun createPresenter(): PhoneLoginContract.Presenter = PhoneLoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflation must come before initViews and setupListeners because both dereference
        // binding.
        binding = ActivityPhoneLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化剪贴板权限 SharedPreferences
        clipboardPrefs = getSharedPreferences("clipboard_pref", MODE_PRIVATE)

        // setupProtocolText reads its config from the presenter, so the presenter must already be
        // usable at this point.
        initViews()
        setupListeners()

        // 注册返回拦截器，在手势/按钮返回时优先尝试阿里云静默切换
        onBackPressedDispatcher.addCallback(this) {
            handleBackPressed()
        }
    }

    private fun initViews() {
        // 初始化底部协议文本
        setupProtocolText()
    }

    private fun setupProtocolText() {
        // Each keyword entry becomes a clickable span. A tap hands its linkName to the presenter,
        // which can route it back to showProtocolLinkClicked.
        val config = presenter.getProtocolTextConfig()
        val linkConfigs = config.linkKeywords.map {
            ProtocolTextHelper.LinkConfig(it.keyword, it.linkName)
        }
        // Size and line height match linkStyle so the links sit in line with the plain text, and
        // only the colour differs.
        val textStyle = ProtocolTextHelper.TextStyle(
            textSizeSp = 11,
            lineHeightDp = 15f,
            colorHex = "#FF333333"
        )
        val linkStyle = ProtocolTextHelper.LinkStyle(
            textSizeSp = 11,
            lineHeightDp = 15f,
            colorHex = "#FF027AFF"
        )
        ProtocolTextHelper.setupProtocolText(
            textView = binding.tvProtocol,
            fullText = config.fullText,
            normalStyle = textStyle,
            linkConfigs = linkConfigs,
            linkStyle = linkStyle,
            onLinkClick = { linkName ->
                presenter.handleProtocolLinkClick(linkName)
            }
        )
    }

    private fun setupListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener {
            // The on-screen back icon takes the same path as the system back gesture.
            handleBackPressed()
        }

        // 手机号输入框内容变化监听
        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Fires on every edit, including deletion down to an empty field. A null sequence is
            // sent as "".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onPhoneNumberChanged(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 协议复选框点击
        binding.ivCheckBox.setOnClickListener {
            // The presenter owns the checked state and the view only draws it through
            // updateCheckBoxState.
            presenter.toggleProtocolCheckBox()
        }

        // 协议布局点击（切换复选框状态）
        binding.layoutProtocol.setOnClickListener {
            // Tapping anywhere on the protocol row has the same effect as tapping the checkbox
            // itself.
            presenter.toggleProtocolCheckBox()
        }

        // 获取验证码按钮
        binding.btnGetCode.setOnClickListener {
            presenter.onGetCodeClicked()
        }

        // --- 剪贴板权限处理（仅拦截第一次长按）---
        binding.etPhone.setOnLongClickListener {
            // Returning true consumes the long press and false lets the default text menu run. The
            // agreed flag is checked first, so it wins if both flags are somehow set.
            val isAgreed = clipboardPrefs.getBoolean("clipboard_agreed", false)
            val isRejected = clipboardPrefs.getBoolean("clipboard_rejected", false)

            when {
                isAgreed -> false // 已同意，执行默认长按（触发系统粘贴）
                isRejected -> true // 已拒绝，拦截长按（什么都不做）
                else -> {
                    // 第一次长按，弹出剪贴板权限弹窗
                    showClipboardDialogOnFirstLongPress()
                    // The press is consumed so no paste menu appears until the user answers the
                    // dialog.
                    true // 拦截本次长按行为
                }
            }
        }
    }

    /**
     * 第一次长按触发的弹窗
     */
    private fun showClipboardDialogOnFirstLongPress() {
        // The left button means allow and the right button means deny, and each records the choice
        // through the same method.
        ConfirmWithTitleDialog.show(
            context = this,
            title = getString(R.string.dialog_hint_title),
            content = getString(R.string.clipboard_dialog_content),
            leftButtonText = getString(R.string.clipboard_dialog_allow),
            rightButtonText = getString(R.string.clipboard_dialog_deny),
            leftButtonTextColor = Color.parseColor("#FF666666"),
            onLeftClick = {
                markClipboardDialogShownAndRetryLongPress(true)
            },
            onRightClick = {
                markClipboardDialogShownAndRetryLongPress(false)
            }
        )
    }

    /**
     * 记录剪贴板弹窗的选择结果，允许时重新触发一次长按
     */
    private fun markClipboardDialogShownAndRetryLongPress(allowPaste: Boolean) {
        val editor = clipboardPrefs.edit()
        // Both flags are written on either choice, so after an answer exactly one of them is true.
        if (allowPaste) {
            // 点击“允许”：记录状态，并立刻帮用户执行一次长按粘贴
            editor.putBoolean("clipboard_agreed", true)
                .putBoolean("clipboard_rejected", false)
                .apply()

            // 再次触发长按，此时会弹出系统粘贴菜单
            binding.etPhone.post {
                binding.etPhone.performLongClick()
            }
            return
        }
        // 点击“拒绝”：记录状态，永久拦截长按事件
        editor.putBoolean("clipboard_agreed", false)
            .putBoolean("clipboard_rejected", true)
            .apply()
    }

    /**
     * 更新获取验证码按钮状态（MVP View 接口实现）
     */
    override fun updateGetCodeButtonState(isEnabled: Boolean) {
        binding.btnGetCode.isEnabled = isEnabled
    }

    /**
     * 更新协议复选框状态（MVP View 接口实现）
     */
    override fun updateCheckBoxState(isChecked: Boolean) {
        binding.ivCheckBox.setImageResource(
            if (isChecked) R.mipmap.ic_check_box_selected
            else R.mipmap.ic_check_box_unselect
        )
    }

    /**
     * 跳转到验证码页面（MVP View 接口实现）
     */
    override fun navigateToVerifyCode(phoneNumber: String) {
        // The fromAction flag is forwarded so the verify-code page sees the same entry path as
        // this one.
        val intent = android.content.Intent(this, VerifyCodeActivity::class.java).apply {
            putExtra("extra_phone_number", phoneNumber)
            // 将当前的 fromAction 标记传递给下一页
            putExtra(EXTRA_FROM_ACTION, this@PhoneLoginActivity.intent.getBooleanExtra(EXTRA_FROM_ACTION, false))
        }
        startActivityForResult(intent, REQUEST_CODE_VERIFY_CODE)
    }

    /**
     * 接收验证码页面的结果
     * 当验证码页面返回成功结果时，关闭当前登录页
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as the user backing out of the code page, keeps this page open.
        if (requestCode == REQUEST_CODE_VERIFY_CODE && resultCode == RESULT_OK) {
            // 从验证码页面收到成功结果，直接结束当前页
            finish()
        }
    }

    /**
     * 结束整个登录流程（MVP View 接口实现）
     */
    override fun finishLoginFlow() {
        finish()
    }

    /**
     * 核心拦截逻辑：在返回时重新校验阿里云 SDK 并尝试直接获取无感登录 Token
     */
    private fun handleBackPressed() {
        // Read before the asynchronous check, and defaults to false, which selects the
        // switch-account branch.
        val fromAction = intent.getBooleanExtra(EXTRA_FROM_ACTION, false)

        // 1. 使用封装的 LoginManager 初始化并检查阿里云 SDK 是否可用
        val loginManager = LoginManager(this)
        loginManager.initAliyunSdk(object : LoginManager.AliyunEnvCheckCallback {
            override fun onResult(isAvailable: Boolean) {
                // The result can arrive after the activity is already finishing or destroyed, and
                // in that case nothing more is done.
                if (isFinishing || isDestroyed) return

                if (fromAction) {
                    handleBackFromInternalPage(isAvailable)
                } else {
                    handleBackFromAliyunSwitchAccount(isAvailable, loginManager)
                }
            }
        })
    }

    /**
     * 处理从内部页面（如主页手动登录）跳转过来时的返回逻辑
     */
    private fun handleBackFromInternalPage(isAliyunEnvAvailable: Boolean) {
        if (isAliyunEnvAvailable) {
            // The caller gets RESULT_OK when the SDK is available. Otherwise it gets
            // RESULT_CANCELED with EXTRA_FINISH_LOGIN_FLOW set to true, so it can end the whole
            // flow. The page finishes in both cases.
            setResult(RESULT_OK)
        } else {
            // SDK 不可用：通知上一页结束整个登录流程
            setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_FINISH_LOGIN_FLOW, true))
        }
        finish()
    }

    /**
     * 处理从阿里云切换账号页跳转过来时的返回逻辑
     */
    private fun handleBackFromAliyunSwitchAccount(isAliyunEnvAvailable: Boolean, loginManager: LoginManager) {
        // When the SDK is unavailable the page closes without setting a result.
        if (!isAliyunEnvAvailable) {
            // 环境不可用：关闭当前页
            finish()
            return
        }

        // 环境可用：走一键登录/取 token 逻辑
        loginManager.getLoginToken(
            activity = this,
            timeout = 5000,
            callback = object : LoginManager.AliyunTokenCallback {
                override fun onTokenSuccess(token: String) {
                    loginManager.loginWithAliyunToken(token, lifecycleScope, object : LoginManager.LoginCallback {
                        override fun onSuccess(response: LoginResponse) {
                            // A null userId becomes "". The success event is sent only when both
                            // userId and the response token are non-empty, but the page finishes
                            // either way.
                            val userId = response.getUserId() ?: ""
                            // This local token shadows the SDK token from onTokenSuccess and holds
                            // the one returned by the login response.
                            val token = response.retrieveToken()
                            if (userId.isNotEmpty() && token.isNotEmpty()) {
                                // 后台登录成功，通过协调器分发登录成功事件
                                LoginFlowCoordinator.dispatchLoginSuccess(
                                    userId,
                                    token,
                                    "PhoneLoginActivity"
                                )
                            }
                            finish()
                        }

                        // A failed login, a thrown error and a failed token fetch all just close
                        // the page without showing a message.
                        override fun onFailure(errorCode: Int?, errorMessage: String) {
                            finish()
                        }

                        override fun onError(throwable: Throwable) {
                            finish()
                        }
                    })
                }

                override fun onTokenFailed(errorMsg: String) {
                    finish()
                }
            }
        )
    }

    /**
     * 显示协议链接点击提示（MVP View 接口实现）
     */
    override fun showProtocolLinkClicked(linkName: String) {
        // 获取协议文案的实际配置
        val userProtocolName = getString(R.string.login_protocol_user)
        val privacyProtocolName = getString(R.string.login_protocol_privacy)

        // 根据协议类型打开相应的页面
        when (linkName) {
            // linkName is compared with the localized resource strings, so the presenter must pass
            // exactly these texts. Any other name falls through to the toast.
            userProtocolName -> {
                AgreementNavigator.openUserAgreement(this)
            }
            privacyProtocolName -> {
                AgreementNavigator.openPrivacyPolicy(this)
            }
            else -> {
                // 未知协议类型，显示提示
                showToast(getString(R.string.agreement_link_clicked_with_colon, linkName))
            }
        }
    }

    override fun showConfirmPhoneNumberDialog(
        phoneNumber: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        // Wraps the presenter's lambdas so the dialog stays unaware of the presenter.
        ConfirmPhoneNumberDialog.Builder(this)
            .setPhoneNumber(phoneNumber)
            .setOnConfirmListener { onConfirm() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    /**
     * 显示号码限制对话框（MVP View 接口实现）
     */
    override fun showNumberRestrictedDialog() {
        // Cancel only dismisses the dialog. Confirm opens ContactUsActivity while leaving this
        // page on the back stack.
        NumberRestrictedDialog.Builder(this)
            .setOnCancelClickListener { /* 取消按钮，不做跳转 */ }
            .setOnConfirmClickListener {
                startActivity(Intent(this, ContactUsActivity::class.java))
            }
            .show()
    }

    /**
     * 显示频繁请求对话框（MVP View 接口实现）
     */
    override fun showFrequentRequestDialog() {
        FrequentRequestDialog.show(this)
    }

    /**
     * 显示登录协议弹窗（MVP View 接口实现）
     */
    override fun showLoginProtocolDialog(
        contentType: LoginProtocolDialogHelper.ContentType,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onLinkClick: (String) -> Unit
    ) {
        // All four arguments are passed straight through, so the presenter decides what agree,
        // disagree and link taps do.
        LoginProtocolDialogHelper.show(
            context = this,
            contentType = contentType,
            onAgree = onAgree,
            onDisagree = onDisagree,
            onLinkClick = onLinkClick
        )
    }

    /**
     * 获取生命周期协程作用域（MVP View 接口实现）
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // Gives the presenter lifecycleScope, so coroutines it launches there are cancelled when
        // this activity is destroyed.
        return lifecycleScope
    }
}
