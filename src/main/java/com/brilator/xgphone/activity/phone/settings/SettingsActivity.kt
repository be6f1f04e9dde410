/*
 * Shows a settings screen with a real-name certification row, an account-cancellation entry and a
 * logout button. The certification row appears only when the cached market setting has
 * realNameAuth equal to 1 and a user is logged in. Its status text and click handling come from
 * user info stored through MMKVUtils, and a per-user daily counter limits how often the
 * certification screen can be opened. onCreate wires every view, and onResume repeats the
 * certification setup so the row reflects later changes. Logout goes through a confirmation dialog
 * and then AuthRepository.logout, and only a successful response clears local login data and
 * restarts at LaunchActivity.
 */
package com.brilator.xgphone.activity.phone.settings

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.LaunchActivity
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.activity.phone.account.LogoutAccountActivity
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.widget.CommonTitleBarView

class SettingsActivity : BaseActivity() {

    private val welfareRepository by lazy { WelfareRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val titleBarView = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBarView.setTitle(getString(R.string.settings_title))
        titleBarView.setTitleCentered(true)
        titleBarView.onBackClick = { finish() }
        var titleClickCount = 0
        var titleClickTime = 0L
        titleBarView.onTitleClick = {
        }

        val layoutRealnameSection = findViewById<View>(R.id.layoutRealnameSection)
        val tvRealnameTitle = findViewById<TextView>(R.id.tvRealnameTitle)
        val tvRealnameStatus = findViewById<TextView>(R.id.tvRealnameStatus)
        val ivRealnameArrow = findViewById<ImageView>(R.id.ivRealnameArrow)

        tvRealnameTitle?.text = getString(R.string.settings_realname_certification)

        val welfareConfig = welfareRepository.getCachedMarketSettingV2()
        // A missing config gives 0, which hides the certification row.
        val realNameAuth = welfareConfig?.realNameAuth ?: 0
        val isLoggedIn = MMKVUtils.isLoggedIn()
        val userInfo = MMKVUtils.getUserInfo()
        // With no stored user info this is null, and the != 1 check below treats that as
        // unverified.
        val isRealName = userInfo?.isRealName
        // A missing config gives 0, and the click check only limits attempts when this is above 0.
        val realNameCnt = welfareRepository.getCachedMarketSettingV2()?.realNameCnt ?: 0

        if (realNameAuth == 1 && isLoggedIn) {
            layoutRealnameSection?.visibility = View.VISIBLE
            updateRealnameStatus(tvRealnameStatus)

            // Unverified users get an arrow and a clickable row. Verified users get a display-only
            // row.
            if (isRealName != 1) {
                ivRealnameArrow?.visibility = View.VISIBLE
                layoutRealnameSection?.setOnClickListener {
                    // User info and the daily count are read again on every click, but realNameCnt
                    // is the value captured when this listener was set.
                    val currentUserInfo = MMKVUtils.getUserInfo()
                    val userId = currentUserInfo?.id
                    // This runs before the count is read, so any reset it performs is already
                    // reflected in todayCount.
                    MMKVUtils.resetRealnameDailyCountIfNeeded(userId)
                    val todayCount = MMKVUtils.getRealnameDailyCount(userId)
                    // Example: with realNameCnt 3, a todayCount of 3 shows the toast and stops,
                    // and a todayCount of 2 opens the certification screen.
                    if (realNameCnt > 0 && todayCount >= realNameCnt) {
                        Toaster.show("今日认证次数已达上限")
                        return@setOnClickListener
                    }
                    startActivity(Intent(this, RealnameCertificationActivity::class.java))
                }
            } else {
                ivRealnameArrow?.visibility = View.GONE
                // Removes any listener set by an earlier pass, such as onCreate having run while
                // the user was still unverified.
                layoutRealnameSection?.setOnClickListener(null)
            }
        } else {
            layoutRealnameSection?.visibility = View.GONE
        }

        val layoutLogoutSection = findViewById<View>(R.id.layoutLogoutSection)
        val tvLogoutText = findViewById<TextView>(R.id.tvLogoutText)
        tvLogoutText?.text = getString(R.string.settings_logout_account)
        layoutLogoutSection?.setOnClickListener {
            startActivity(Intent(this, LogoutAccountActivity::class.java))
        }

        val btnLogout = findViewById<TextView>(R.id.btnLogoutBottom)
        btnLogout?.setOnClickListener {
            showLogoutConfirmDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        val layoutRealnameSection = findViewById<View>(R.id.layoutRealnameSection)
        val tvRealnameStatus = findViewById<TextView>(R.id.tvRealnameStatus)
        val ivRealnameArrow = findViewById<ImageView>(R.id.ivRealnameArrow)

        // Mirrors the setup in onCreate, and onResume always follows onCreate, so the row is
        // configured twice when the screen is first shown. Any change to one copy of this logic
        // must be made in the other.
        val welfareConfig = welfareRepository.getCachedMarketSettingV2()
        val realNameAuth = welfareConfig?.realNameAuth ?: 0
        val isLoggedIn = MMKVUtils.isLoggedIn()
        val userInfo = MMKVUtils.getUserInfo()
        val isRealName = userInfo?.isRealName
        val realNameCnt = welfareRepository.getCachedMarketSettingV2()?.realNameCnt ?: 0

        if (realNameAuth == 1 && isLoggedIn) {
            layoutRealnameSection?.visibility = View.VISIBLE
            updateRealnameStatus(tvRealnameStatus)

            if (isRealName != 1) {
                ivRealnameArrow?.visibility = View.VISIBLE
                layoutRealnameSection?.setOnClickListener {
                    val currentUserInfo = MMKVUtils.getUserInfo()
                    val userId = currentUserInfo?.id
                    MMKVUtils.resetRealnameDailyCountIfNeeded(userId)
                    val todayCount = MMKVUtils.getRealnameDailyCount(userId)
                    if (realNameCnt > 0 && todayCount >= realNameCnt) {
                        Toaster.show("今日认证次数已达上限")
                        return@setOnClickListener
                    }
                    startActivity(Intent(this, RealnameCertificationActivity::class.java))
                }
            } else {
                ivRealnameArrow?.visibility = View.GONE
                layoutRealnameSection?.setOnClickListener(null)
            }
        } else {
            layoutRealnameSection?.visibility = View.GONE
        }
    }

    /**
     * Reads user info itself rather than taking the caller's value. A null stored real name is
     * formatted as an empty string.
     */
    private fun updateRealnameStatus(tvRealnameStatus: TextView?) {
        val userInfo = MMKVUtils.getUserInfo()
        val isRealName = userInfo?.isRealName

        if (isRealName == 1) {
            val realName = MMKVUtils.getRealnameUserName() ?: ""
            tvRealnameStatus?.text = getString(R.string.settings_realname_status_verified, realName)
        } else {
            tvRealnameStatus?.text = getString(R.string.settings_realname_status_unverified)
        }
    }

    /**
     * Built with this activity and created only when logout is first requested.
     */
    private val authRepository by lazy { AuthRepository(this) }

    private fun showLogoutConfirmDialog() {
        // The left button confirms logout. The right button cancels and runs nothing.
        ConfirmWithTitleDialog.show(
            context = this,
            title = getString(R.string.settings_logout_confirm_title),
            content = getString(R.string.settings_logout_confirm_content),
            leftButtonText = getString(R.string.settings_logout_exit),
            rightButtonText = getString(R.string.dialog_cancel),
            onLeftClick = { logoutAndFinish() },
            onRightClick = {},
            leftButtonTextColor = Color.parseColor("#FF027AFF")
        )
    }

    private fun logoutAndFinish() {
        // The repository receives the activity's lifecycleScope, so any coroutine it launches
        // there is cancelled when the activity is destroyed.
        authRepository.logout(lifecycleScope, object : NetworkCallback<Unit> {
            override fun onSuccess(data: Unit) {
                // Local login data is cleared only after the server reports success. On failure or
                // error the user stays logged in locally.
                MMKVUtils.clearUserLoginInfo()
                val intent = Intent(this@SettingsActivity, LaunchActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // Back cannot return to logged-in screens.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                startActivity(intent)
                finish()
            }

            // errorCode may be null. Both failure paths show the same retry toast and leave this
            // screen open.
            override fun onFailure(errorCode: Int?, errorMessage: String) {
                LogUtils.d("退出登录失败 - 错误码: $errorCode, 错误消息: '$errorMessage'")
                Toaster.show(getString(R.string.error_check_network_retry))
            }

            override fun onError(throwable: Throwable) {
                // This fallback text is used only in the log when the throwable carries no
                // message.
                val errorMessage = throwable.message ?: "网络请求失败"
                LogUtils.d("退出登录网络异常: $errorMessage")
                Toaster.show(getString(R.string.error_check_network_retry))
            }
        })
    }
}
