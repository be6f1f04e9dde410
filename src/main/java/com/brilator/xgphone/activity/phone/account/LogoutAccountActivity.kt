/*
 * Shows the account deletion screen with a centred title bar whose back button closes it. The
 * confirm button opens RetentionActivity without finishing this screen, so backing out of that
 * screen returns here.
 */
package com.brilator.xgphone.activity.phone.account

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.activity.phone.other.RetentionActivity
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 注销账号页面
 */
class LogoutAccountActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_account)

        val titleBarView = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBarView.setTitle(getString(R.string.settings_logout_account))
        titleBarView.setTitleCentered(true)
        titleBarView.onBackClick = {
            finish()
        }

        // 确定注销按钮点击事件
        findViewById<TextView>(R.id.btnConfirmLogout)?.setOnClickListener {
            // No extras are passed, and this screen stays on the back stack below
            // RetentionActivity.
            startActivity(Intent(this, RetentionActivity::class.java))
        }
    }
}
