/*
 * Gates entry to the real-name input page behind agreement consent. A single isAgreed flag is
 * flipped by tapping either the checkbox image or the whole protocol area. Every flip refreshes
 * both the checkbox image and the confirm button, which is enabled only while the flag is true.
 * Confirming opens RealnameInputActivity and closes this page, while the agreement link opens the
 * agreement page through AgreementNavigator.
 */
package com.brilator.xgphone.activity.phone.settings

import android.content.Intent
import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.databinding.ActivityRealnameCertificationBinding
import com.brilator.xgphone.utils.AgreementNavigator

/**
 * 实名认证确认页面
 * 
 * 引导用户阅读并同意实名认证服务协议，同意后才能进入实名认证信息录入页面。
 * 
 * 功能特点：
 * - 服务协议链接展示
 * - 用户同意状态管理
 * - 同意状态控制下一步操作的可用性
 * 
 * 页面结构：
 * - 标题栏：页面导航和标题显示
 * - 同意操作区域：用户同意状态选择
 * - 下一步按钮：根据同意状态动态启用/禁用
 * 
 * @see BaseActivity 基础Activity基类
 * @see RealnameInputActivity 实名认证信息录入页面
 * @see ActivityRealnameCertificationBinding 页面布局的ViewBinding
 */
class RealnameCertificationActivity : BaseActivity() {

    private lateinit var binding: ActivityRealnameCertificationBinding

    /**
     * Starts false and is not restored from savedInstanceState, so a recreated page begins
     * unagreed.
     */
    private var isAgreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRealnameCertificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupTitleBar()
        setupCheckBox()
        // Called once before any tap so the button starts disabled, matching isAgreed being false.
        updateButtonState()
        setupButtonClick()
    }

    private fun setupButtonClick() {
        binding.btnConfirm.setOnClickListener {
            startActivity(Intent(this@RealnameCertificationActivity, RealnameInputActivity::class.java))
            // Finishing removes this page from the back stack, so going back from the input page
            // skips it.
            finish()
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            setTitle(getString(R.string.realname_title))
            setTitleCentered(true)
            onBackClick = {
                // 返回按钮功能
                finish()
            }
        }
    }

    private fun setupCheckBox() {
        // 复选框点击事件
        binding.ivCheckBox.setOnClickListener {
            isAgreed = !isAgreed
            updateCheckBoxState()
            updateButtonState()
        }

        // 整个协议区域点击事件
        binding.layoutProtocol.setOnClickListener {
            // Same toggle as the checkbox listener, so a tap anywhere in the protocol area counts
            // as agreeing or un-agreeing.
            isAgreed = !isAgreed
            updateCheckBoxState()
            updateButtonState()
        }

        // 协议链接点击事件
        binding.tvAgreementLink.setOnClickListener {
            // Strips the 《 and 》 brackets from the link text so it can be reused as the agreement
            // page title.
            val title = getString(R.string.realname_agreement_link).replace("《", "").replace("》", "")
            AgreementNavigator.openAgreement(
                this@RealnameCertificationActivity,
                "https://app-oss.example/agreement/realname_service_agreement.html",
                title
            )
        }
    }

    private fun updateCheckBoxState() {
        if (isAgreed) {
            binding.ivCheckBox.setImageResource(R.mipmap.ic_check_box_selected)
        } else {
            binding.ivCheckBox.setImageResource(R.mipmap.ic_check_box_unselect)
        }
    }

    private fun updateButtonState() {
        if (isAgreed) {
            binding.btnConfirm.isEnabled = true
            binding.btnConfirm.setBackgroundResource(R.drawable.bg_realname_confirm_btn)
            // The text color is white in both states; only the enabled flag and the background
            // drawable change.
            binding.btnConfirm.setTextColor(getColor(R.color.white))
        } else {
            binding.btnConfirm.isEnabled = false
            binding.btnConfirm.setBackgroundResource(R.drawable.bg_realname_confirm_btn_disabled)
            binding.btnConfirm.setTextColor(getColor(R.color.white))
        }
    }

}
