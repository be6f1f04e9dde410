/*
 * Shows the app name and version, links to the agreement pages, and hides an invitation-code
 * redeem dialog behind five quick taps on the app icon. It is the view side of an MVP pair:
 * createPresenter supplies the presenter, and onCreate calls init once the views are wired. The
 * dialog passes the code it receives to the presenter, which answers through one of the
 * showRedeemCode callbacks. Success callbacks close and forget the dialog before showing a result
 * message, while the error callback only shows a toast, so the dialog stays open for another try.
 * The tap gesture state lives in two fields used only by handleLogoClick.
 */
package com.brilator.xgphone.activity.phone.other

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.AboutContract
import com.brilator.xgphone.dialog.AboutRedeemCodeDialog
import com.brilator.xgphone.dialog.FaqAnswerBottomSheet
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.presenter.AboutPresenter
import com.brilator.xgphone.utils.AgreementNavigator
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 关于页面
 *
 * 功能：
 * 1. 显示应用信息（版本号）
 * 2. 跳转用户协议页面
 * 3. 跳转隐私政策页面
 * 4. 连续点击应用图标5次，显示兑换邀请码弹窗
 * 5. 输入兑换码并确认
 *
 * 架构：MVP
 */
class AboutActivity : BaseMvpActivity<AboutContract.View, AboutContract.Presenter>(), AboutContract.View {

    /** 关于页「兑换邀请码」弹窗 */
    private var redeemCodeDialog: AboutRedeemCodeDialog? = null

    /** 连续点击检测相关变量 */
    private var logoClickCount = 0
    /**
     * Starts at 0, so the first tap's gap always exceeds the interval and sets the count to 1.
     */
    private var lastClickTime: Long = 0

    override fun createPresenter(): AboutContract.Presenter = AboutPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        initViews()
        setupClickListeners()
        // Called last, after the views and listeners exist, so any callback the presenter makes
        // can reach them.
        presenter.init()
    }

    private fun initViews() {
        val titleBar = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.about_title))
        titleBar.setTitleCentered(true)
        titleBar.onBackClick = { finish() }

        // 初始化视图引用
        val ivAppIcon = findViewById<ImageView>(R.id.ivAppIcon)
        val tvAppName = findViewById<TextView>(R.id.tvAppName)
        val tvVersion = findViewById<TextView>(R.id.tvVersion)
        val itemUserAgreement = findViewById<LinearLayout>(R.id.itemUserAgreement)
        val itemPrivacyPolicy = findViewById<LinearLayout>(R.id.itemPrivacyPolicy)
        val itemSubscribeAgreement = findViewById<LinearLayout>(R.id.itemSubscribeAgreement)

        // 设置应用名称
        tvAppName.text = getString(R.string.app_name)

        // 获取并显示版本号
        val versionName = try {
            // getPackageInfo can throw if the package lookup fails; the catch then shows the fixed
            // fallback version string.
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            "1.0.0"
        }
        tvVersion.text = String.format(getString(R.string.about_version_format), versionName)

        // 设置点击监听器 - 连续点击图标5次打开兑换邀请码弹窗
        ivAppIcon?.setOnClickListener {
            handleLogoClick()
        }

        itemUserAgreement.setOnClickListener {
            AgreementNavigator.openUserAgreement(this)
        }

        itemPrivacyPolicy.setOnClickListener {
            AgreementNavigator.openPrivacyPolicy(this)
        }

        itemSubscribeAgreement.setOnClickListener {
            AgreementNavigator.openSubscribeAgreement(this)
        }
    }

    /**
     * Called from onCreate but does nothing, because every listener is attached in initViews.
     */
    private fun setupClickListeners() {
        // 点击事件已在 initViews 中设置
    }

    override fun showAgreement(titleResId: Int, contentResId: Int) {
        FaqAnswerBottomSheet.show(this, getString(titleResId), getString(contentResId))
    }

    /**
     * The redeem dialog is left open here, unlike the success paths.
     */
    override fun showRedeemCodeError() {
        Toaster.show(getString(R.string.redeem_code_error))
    }

    override fun showRedeemCodeSuccessVip(days: Int) {
        redeemCodeDialog?.dismiss()
        redeemCodeDialog = null
        // For example, days = 30 gives "30" followed by the localized day unit, which is then
        // inserted into the success message.
        val durationStr = "$days${getString(R.string.duration_unit_day)}"
        SimpleMessageDialog.show(
            this,
            SimpleMessageDialog.Type.VIP_REDEEM_SUCCESS_DAYS,
            backendContent = getString(R.string.redeem_invitation_success_vip, durationStr)
        )
    }

    override fun showRedeemCodeSuccessCoin(coins: Int) {
        redeemCodeDialog?.dismiss()
        redeemCodeDialog = null
        // Coin and minute rewards reuse the VIP_REDEEM_SUCCESS_DAYS dialog type and differ only in
        // the message text.
        SimpleMessageDialog.show(
            this,
            SimpleMessageDialog.Type.VIP_REDEEM_SUCCESS_DAYS,
            backendContent = getString(R.string.redeem_invitation_success_coin, coins)
        )
    }

    override fun showRedeemCodeSuccessDuration(minutes: Int) {
        redeemCodeDialog?.dismiss()
        redeemCodeDialog = null
        SimpleMessageDialog.show(
            this,
            SimpleMessageDialog.Type.VIP_REDEEM_SUCCESS_DAYS,
            backendContent = getString(R.string.redeem_invitation_success_duration, minutes)
        )
    }

    /**
     * Gives the presenter a coroutine scope tied to this activity, so its work is cancelled when
     * the activity is destroyed.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun getContext(): Context = this

    /**
     * 处理Logo点击事件，检测连续点击5次
     */
    private fun handleLogoClick() {
        // Trace: taps at 1000, 1300, 1700, 2100 and 2500 ms each come within 500 ms of the
        // previous one, so the count goes 1 to 5 and the dialog opens. A gap of exactly 500 ms
        // still counts, because the check is strictly greater than.
        val currentTime = System.currentTimeMillis()
        
        // 如果距离上次点击超过500ms，重置计数器
        if (currentTime - lastClickTime > CLICK_INTERVAL) {
            logoClickCount = 1
        } else {
            logoClickCount++
        }
        
        lastClickTime = currentTime

        // 如果连续点击5次，显示兑换邀请码弹窗
        if (logoClickCount >= REQUIRED_CLICKS) {
            // lastClickTime is kept, so a sixth quick tap raises the count from 0 to 1 and a new
            // five-tap run begins.
            logoClickCount = 0 // 重置计数器
            showRedeemCodeDialog()
        }
    }

    /** 显示兑换邀请码弹窗 */
    private fun showRedeemCodeDialog() {
        // The returned dialog is stored so the success callbacks can dismiss it, and the lambda
        // passes each submitted code to the presenter.
        redeemCodeDialog = AboutRedeemCodeDialog.show(this) { code ->
            presenter.onRedeemCodeEntered(code)
        }
    }

    companion object {
        /** 连续点击间隔阈值（毫秒） */
        private const val CLICK_INTERVAL = 500L
        /** 需要连续点击的次数 */
        private const val REQUIRED_CLICKS = 5
    }
}
