/*
 * Shows the letter-to-user screen and hands its single button press to the presenter created in
 * createPresenter. The presenter can respond through the contract's View methods, navigateToLogin
 * or navigateToMain, and both of them finish this activity.
 */
package com.brilator.xgphone.activity

import android.content.Intent
import android.os.Bundle
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.contract.LetterToUserContract
import com.brilator.xgphone.databinding.ActivityLetterToUserBinding
import com.brilator.xgphone.presenter.LetterToUserPresenter

/**
 * 致用户信页面
 *
 * MVP架构，使用ViewBinding
 */
class LetterToUserActivity : BaseMvpActivity<LetterToUserContract.View, LetterToUserContract.Presenter>(),
    LetterToUserContract.View {

    /**
     * Assigned in onCreate before setupListeners reads it; any access before that throws.
     */
    private lateinit var binding: ActivityLetterToUserBinding

    override fun createPresenter(): LetterToUserContract.Presenter {
        return LetterToUserPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLetterToUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 设置点击事件
        setupListeners()
    }

    private fun setupListeners() {
        binding.btnEnterApp.setOnClickListener {
            presenter.onEnterAppClicked()
        }
    }

    override fun navigateToLogin() {
        // Hands off to the Aliyun login flow, then finishes so this screen leaves the back stack.
        LoginCheckHelper.navigateToAliyunLogin(this)
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun navigateToMain() {
        // Finishes first and then starts MainActivity. NEW_TASK with CLEAR_TASK clears the task,
        // and the fade is requested after both the finish and the start.
        finish()
        // 添加淡入淡出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        // 直接跳转到主页（跳过登录流程）
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        // 添加淡入淡出动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
