/*
 * Shows a static tutorial layout under a title bar with a centred title, the right-hand button
 * hidden, and back closing the screen.
 */
package com.brilator.xgphone.activity.phone.sms

import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 短信教程页面
 */
class SmsTutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_tutorial)
        // Has to follow setContentView, since findViewById needs the inflated layout.
        setupTitleBar()
    }

    private fun setupTitleBar() {
        // If the layout lacks this id, the calls below throw NullPointerException.
        val titleBar = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.tutorial_title))
        titleBar.setTitleCentered(true)
        titleBar.setRightVisible(false) // 隐藏右侧按钮
        titleBar.onBackClick = {
            finish()
        }
    }

}
