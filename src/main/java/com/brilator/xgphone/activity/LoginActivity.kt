/*
 * Login screen acting as the View half of an MVP pair. Clicks are forwarded to the presenter, and
 * the presenter calls back through the View methods to show the phone number, redraw the checkbox,
 * open dialogs or navigate. Views are bound and listeners attached before presenter.init(), so any
 * callback from init finds the layout ready. Phone login is started for a result: RESULT_OK
 * restarts quick login, and any other result may close this page too. Entering the main screen
 * records the logged-in flag in MMKV and clears the task.
 */
package com.brilator.xgphone.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.LoginContract
import com.brilator.xgphone.databinding.ActivityLoginBinding
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper
import com.brilator.xgphone.presenter.LoginPresenter
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.ProtocolTextHelper

/**
 * 登录界面
 * 支持一键登录、其他账号登录
 */
class LoginActivity : BaseMvpActivity<LoginContract.View, LoginContract.Presenter>(),
    LoginContract.View {

    /**
     * Assigned in onCreate before any view method can run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityLoginBinding

    companion object {
        /**
         * Matches the phone-login result in onActivityResult; other request codes are ignored
         * there.
         */
        private const val REQUEST_CODE_PHONE_LOGIN = 1002
    }

    override fun createPresenter(): LoginContract.Presenter {
        return LoginPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        setupListeners()
        // Called last so the presenter's initial callbacks, such as updatePhoneNumber, write into
        // views that already exist.
        presenter.init()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        setupProtocolText()
    }

    /**
     * 设置协议文本
     */
    private fun setupProtocolText() {
        // The presenter supplies both the sentence and its clickable keywords, which are mapped
        // onto the helper's LinkConfig. A tapped link is sent back to the presenter, which may
        // answer through showProtocolLinkClicked.
        val protocolTextConfig = presenter.getProtocolTextConfig()
        val linkKeywords = protocolTextConfig.linkKeywords.map { keyword ->
            ProtocolTextHelper.LinkConfig(
                keyword = keyword.keyword,
                linkName = keyword.linkName
            )
        }

        ProtocolTextHelper.setupProtocolText(
            textView = binding.tvProtocol,
            fullText = protocolTextConfig.fullText,
            normalStyle = ProtocolTextHelper.TextStyle(11, 15f, "#FF333333", false),
            linkConfigs = linkKeywords,
            linkStyle = ProtocolTextHelper.LinkStyle(11, 15f, "#FF027AFF", true),
            onLinkClick = { linkName ->
                presenter.handleProtocolLinkClick(linkName)
            }
        )
    }

    /**
     * 设置监听器
     */
    private fun setupListeners() {
        binding.ivClose.setOnClickListener {
            finish()
        }

        binding.ivCheckBox.setOnClickListener {
            // The icon and the whole protocol row both toggle the same presenter state. The icon
            // only changes when the presenter calls updateCheckBoxState.
            presenter.toggleProtocolCheckBox()
        }

        binding.layoutProtocol.setOnClickListener {
            presenter.toggleProtocolCheckBox()
        }

        binding.btnQuickLogin.setOnClickListener {
            presenter.handleQuickLogin()
        }

        binding.tvOtherAccount.setOnClickListener {
            presenter.handleOtherAccountLogin()
        }
    }

    // ========== MVP View 接口实现 ==========

    /**
     * 更新手机号显示
     */
    override fun updatePhoneNumber(phoneNumber: String) {
        binding.tvPhoneNumber.text = phoneNumber
    }

    /**
     * 更新协议复选框状态
     */
    override fun updateCheckBoxState(isChecked: Boolean) {
        binding.ivCheckBox.setImageResource(
            if (isChecked) {
                R.mipmap.ic_check_box_selected
            } else {
                R.mipmap.ic_check_box_unselect
            }
        )
    }

    /**
     * 导航到主界面
     */
    override fun navigateToMain() {
        // 设置登录状态（存储在 MMKV 中）
        MMKVUtils.setLoggedIn(true)
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK empties the task before MainActivity starts, so Back
        // from the main screen cannot return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * 导航到手机号登录页面
     */
    override fun navigateToPhoneLogin() {
        val intent = Intent(this, PhoneLoginActivity::class.java)
        // Boolean extra handed to PhoneLoginActivity along with the request code.
        intent.putExtra("extra_from_action", true)
        startActivityForResult(intent, REQUEST_CODE_PHONE_LOGIN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_PHONE_LOGIN -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // 从手机号登录页返回登录成功，重启快捷登录
                        presenter.restartQuickLogin()
                    }

                    else -> {
                        // 手机号登录页要求结束整个登录流程时，关闭当前页
                        val finishFlow =
                            data?.getBooleanExtra("extra_finish_login_flow", false)
                                ?: false
                        // A cancelled return usually carries null data, and the elvis makes that
                        // false, so this page stays open. Only an explicit true extra ends the
                        // login flow here as well.
                        if (finishFlow) {
                            finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭当前界面
     */
    override fun finishActivity() {
        finish()
    }

    /**
     * 显示协议链接点击提示
     */
    override fun showProtocolLinkClicked(linkName: String) {
        // 处理协议链接点击
        val userProtocol = getString(R.string.login_protocol_user)
        val privacyProtocol = getString(R.string.login_protocol_privacy)
        
        // Link names are compared with localized string resources, so the presenter must pass
        // exactly these strings. Any other name falls through to a toast showing that name.
        when (linkName) {
            userProtocol -> {
                AgreementNavigator.openUserAgreement(this)
            }
            privacyProtocol -> {
                AgreementNavigator.openPrivacyPolicy(this)
            }
            else -> {
                showToast(getString(R.string.agreement_link_clicked, linkName))
            }
        }
    }

    /**
     * 显示登录页协议弹窗
     */
    override fun showLoginProtocolDialog(
        contentType: LoginProtocolDialogHelper.ContentType,
        onAgree: () -> Unit,
        onDisagree: () -> Unit,
        onLinkClick: (String) -> Unit
    ) {
        // The callbacks are passed through unchanged, so the presenter decides what agreeing or
        // declining does.
        LoginProtocolDialogHelper.show(
            context = this,
            contentType = contentType,
            onAgree = onAgree,
            onDisagree = onDisagree,
            onLinkClick = onLinkClick
        )
    }

    /**
     * 获取生命周期作用域
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // This scope is cancelled when the activity is destroyed, so coroutines the presenter
        // launches in it stop with the screen.
        return lifecycleScope
    }
}
