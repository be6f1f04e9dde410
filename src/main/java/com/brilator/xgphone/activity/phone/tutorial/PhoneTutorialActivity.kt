/*
 * Shows a tutorial screen and only configures its title bar: a centered tutorial title, a hidden
 * right control, and a back action that finishes the activity.
 */
package com.brilator.xgphone.activity.phone.tutorial

import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 手机使用教程页面
 */
class PhoneTutorialActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_tutorial)

        // Must run after setContentView, because setupTitleBar looks up the title bar in the
        // inflated layout.
        setupTitleBar()
    }

    private fun setupTitleBar() {
        val titleBar = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.tutorial_title))
        titleBar.setTitleCentered(true)
        titleBar.setRightVisible(false)
        titleBar.onBackClick = {
            finish()
        }
    }
}
