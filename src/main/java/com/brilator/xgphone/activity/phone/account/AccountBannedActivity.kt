/*
 * Displays an account-ban notice built from two intent string extras, the ban content and a
 * recovery time, and closes itself when both are null or blank. The title bar has no back button
 * or title, only a right-side appeal action that opens ContactUsActivity. After the first layout
 * pass, the title bar's top margin is reduced by the status bar height.
 */
package com.brilator.xgphone.activity.phone.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.databinding.ActivityAccountBannedBinding
import com.brilator.xgphone.model.AccountBannedInfo
import com.brilator.xgphone.utils.SystemBarUtils

class AccountBannedActivity : BaseActivity() {

    /**
     * Intent extra keys that callers must set; without either extra the screen finishes
     * immediately.
     */
    companion object {
        const val EXTRA_CONTENT = "extra_account_banned_content"
        const val EXTRA_RECOVERY_TIME = "extra_account_banned_recovery_time"
    }

    private lateinit var binding: ActivityAccountBannedBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBannedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupTitleBar()
        applySystemBarOffsets()
        checkAccountStatus()
    }
    
    private fun setupTitleBar() {
        binding.titleBar.apply {
            setBackVisible(false)
            setTitleVisible(false)
            
            setRightText(getString(R.string.account_banned_appeal))
            setRightVisible(true)
            onRightClick = {
                startActivity(Intent(this@AccountBannedActivity, ContactUsActivity::class.java))
            }
        }
    }

    private fun applySystemBarOffsets() {
        // 应用系统栏偏移：标题栏顶部间距 - 状态栏高度，确保标题栏与标题在状态栏下方
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the adjustment runs once, since assigning layoutParams below
                // triggers another layout pass.
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                
                val statusBarHeight = SystemBarUtils.getStatusBarHeightFromView(binding.root)
                val titleBarTopMarginPx = SystemBarUtils.dp2px(60f)
                // For example, if dp2px gives 120 px and the status bar is 48 px, the margin
                // becomes 72 px; a status bar taller than the margin clamps it to 0.
                val adjustedMarginPx = (titleBarTopMarginPx - statusBarHeight).coerceAtLeast(0)
                
                // 更新标题栏的顶部间距
                val titleBarLayoutParams = binding.titleBar.layoutParams as ConstraintLayout.LayoutParams
                titleBarLayoutParams.topMargin = adjustedMarginPx
                binding.titleBar.layoutParams = titleBarLayoutParams
            }
        })
    }

    private fun checkAccountStatus() {
        val content = intent.getStringExtra(EXTRA_CONTENT)
        val recoveryTime = intent.getStringExtra(EXTRA_RECOVERY_TIME)

        // Finishes only when both extras are missing; one present value is enough to show the
        // screen.
        if (content.isNullOrBlank() && recoveryTime.isNullOrBlank()) {
            finish()
            return
        }

        displayBannedInfo(
            AccountBannedInfo(
                isBanned = true,
                content = content,
                recoveryTime = recoveryTime
            )
        )
    }

    private fun displayBannedInfo(info: AccountBannedInfo) {
        // 显示封禁内容
        binding.tvContent.text = info.content ?: getString(R.string.account_banned_default_content)

        // 显示恢复时间（如果有）
        if (!info.recoveryTime.isNullOrEmpty()) {
            binding.tvRecoveryTime.text = info.recoveryTime
            binding.tvRecoveryLabel.visibility = View.VISIBLE
            binding.tvRecoveryTime.visibility = View.VISIBLE
        } else {
            binding.tvRecoveryLabel.visibility = View.GONE
            binding.tvRecoveryTime.visibility = View.GONE
        }
    }
}
