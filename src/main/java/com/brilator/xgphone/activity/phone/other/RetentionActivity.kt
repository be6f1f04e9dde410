/*
 * Shows four reasons to pick from and, once one is chosen and confirmed in a dialog, asks the
 * server to delete the account with that reason. On success it clears the stored login data and
 * restarts at the launch screen. All state lives in selectedIndex: selectOption writes it,
 * updateOptionButtons and updateConfirmButtonState redraw from it, and both the confirm click and
 * performDeleteAccount check that it is non-negative before going on. initViews must run before
 * setupClickListeners, because the listeners are attached by walking the lists it fills.
 */
package com.brilator.xgphone.activity.phone.other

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
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 留存页面 Activity
 *
 * 功能说明：
 * 1. 显示标题栏（不显示文字）
 * 2. 单选题功能：选中一个选项后才可提交
 * 3. 提交按钮：未选中任意一个radio按钮时禁用，选中时启用
 * 4. 注销账号：调用 AuthRepository.deleteAccount()
 */
class RetentionActivity : BaseActivity() {

    private lateinit var btnConfirm: TextView
    /**
     * Index i here pairs with index i in optionTexts and with reason ID i + 1; initViews fills
     * both lists in the same order.
     */
    private val optionButtons = mutableListOf<ImageView>()
    private val optionTexts = mutableListOf<View>()
    private var selectedIndex = -1 // 当前选中的选项索引，-1表示未选中

    /**
     * Built on first access, which happens only inside performDeleteAccount.
     */
    private val authRepository by lazy { AuthRepository(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retention)

        // 标题栏不显示文字，只保留返回按钮
        val titleBarView = findViewById<CommonTitleBarView>(R.id.titleBar)
        titleBarView.setTitle("")
        titleBarView.setTitleCentered(true)
        titleBarView.onBackClick = {
            finish()
        }

        // initViews fills the lists and btnConfirm that the next three calls read. With
        // selectedIndex still -1, the two update calls draw every option unchecked and the button
        // disabled.
        initViews()
        setupClickListeners()
        updateOptionButtons()
        updateConfirmButtonState()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 初始化4个radio按钮（圆形）
        optionButtons.add(findViewById(R.id.opt1_btn))
        optionButtons.add(findViewById(R.id.opt2_btn))
        optionButtons.add(findViewById(R.id.opt3_btn))
        optionButtons.add(findViewById(R.id.opt4_btn))

        // 初始化选项文字
        optionTexts.add(findViewById(R.id.opt1_text))
        optionTexts.add(findViewById(R.id.opt2_text))
        optionTexts.add(findViewById(R.id.opt3_text))
        optionTexts.add(findViewById(R.id.opt4_text))

        btnConfirm = findViewById(R.id.btnConfirm)
    }

    /**
     * 设置点击监听器
     */
    private fun setupClickListeners() {
        // 为每个选项按钮添加点击事件
        optionButtons.forEachIndexed { index, button ->
            button.setOnClickListener {
                selectOption(index)
            }
            // Tapping the label selects the same index as tapping the circle, so optionTexts must
            // be at least as long as optionButtons or this indexing throws.
            optionTexts[index].setOnClickListener {
                selectOption(index)
            }
        }

        // 确定按钮点击事件
        btnConfirm.setOnClickListener {
            // 只有在选中选项时才显示注销确认弹窗
            if (selectedIndex >= 0) {
                // The index check keeps the dialog from opening while nothing is selected,
                // whatever the clickable flag set in updateConfirmButtonState says.
                showLogoutConfirmDialog()
            }
        }
    }

    /**
     * 选择选项
     * 用户可以随意切换选择
     *
     * @param index 选项索引
     */
    private fun selectOption(index: Int) {
        // 直接设置为选中状态（实现单选功能）
        selectedIndex = index
        // 更新UI显示
        updateOptionButtons()
        // There is no way to deselect, so after the first pick the button stays enabled and taps
        // only move the selection.
        updateConfirmButtonState()
    }

    /**
     * 更新选项按钮样式
     * 选中时显示 mipmap.ic_circle_check_box_selected，未选中时显示 bg_radio_unchecked
     */
    private fun updateOptionButtons() {
        // Every button is redrawn on each call, so the previously checked one is reset without
        // being tracked; with selectedIndex -1 none match.
        optionButtons.forEachIndexed { index, button ->
            if (index == selectedIndex) {
                // 选中状态：使用选中的图标
                button.setImageResource(R.mipmap.ic_circle_check_box_selected)
            } else {
                // 未选中状态：使用未选中的背景
                button.setImageDrawable(getDrawable(R.drawable.bg_radio_unchecked))
            }
        }
    }

    /**
     * 更新确认按钮状态
     * 未选中任意radio按钮时禁用，选中时启用
     */
    private fun updateConfirmButtonState() {
        // 根据选中状态更新按钮样式
        if (selectedIndex >= 0) {
            // 选中时：启用状态
            btnConfirm.background = getDrawable(R.drawable.bg_retention_confirm_btn_enabled)
            // Only the view flags and the background change; the background swap is what makes
            // enabled and disabled look different.
            btnConfirm.isClickable = true
            btnConfirm.isFocusable = true
        } else {
            // 未选择时：禁用状态
            btnConfirm.background = getDrawable(R.drawable.bg_retention_confirm_btn_disabled)
            btnConfirm.isClickable = false
            btnConfirm.isFocusable = false
        }
    }

    /**
     * 显示注销确认弹窗
     * 使用 ConfirmWithTitleDialog
     */
    private fun showLogoutConfirmDialog() {
        // The cancel callback is empty, so selectedIndex and the button state stay as they were
        // and the user can confirm again.
        ConfirmWithTitleDialog.show(
            this,
            getString(R.string.dialog_hint_title),
            getString(R.string.retention_dialog_content),
            getString(R.string.retention_dialog_logout),
            getString(R.string.dialog_cancel),
            Color.parseColor("#FF999999"),
            Color.parseColor("#FF027AFF"),
            {
                // 用户确认后执行注销账号接口
                performDeleteAccount()
            },
            {
            }
        )
    }

    /**
     * 执行注销账号操作
     * 调用 AuthRepository.deleteAccount() 方法
     * 成功后清除登录缓存，跳转到启动页，销毁其他页面
     */
    private fun performDeleteAccount() {
        // 验证选中索引有效性
        if (selectedIndex < 0) {
            // Does nothing if nothing is selected, so no request goes out without a reason.
            return
        }

        // 获取原因
        val reasonId = selectedIndex + 1 // API 原因ID（从1开始）
        // Example: picking the third option gives selectedIndex 2, so reasonId is 3 and the text
        // is retention_opt_3. The else branch is reached only for an index outside 0..3, and four
        // buttons cannot produce one.
        val reason = when (selectedIndex) {
            0 -> getString(R.string.retention_opt_1)
            1 -> getString(R.string.retention_opt_2)
            2 -> getString(R.string.retention_opt_3)
            3 -> getString(R.string.retention_opt_4)
            else -> ""
        }

        // 调用 Repository 注销账号
        authRepository.deleteAccount(
            reasonId,
            reason,
            lifecycleScope,
            object : NetworkCallback<Unit> {
                // The callback belongs to this activity and refers to it directly.
                override fun onSuccess(data: Unit) {
                    // 成功后清除登录缓存
                    MMKVUtils.clearUserLoginInfo()

                    // 跳转到启动页，销毁其他页面
                    val intent = Intent(this@RetentionActivity, LaunchActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // Back cannot return to screens of the deleted account.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }

                override fun onFailure(errorCode: Int?, errorMessage: String) {
                    // 记录错误日志
                    LogUtils.d("注销账号失败 - 错误码: $errorCode, 错误消息: '$errorMessage'")
                    // Failure and thrown errors show the same retry toast; the server's code and
                    // message go only to the debug log.
                    Toaster.show(getString(R.string.error_check_network_retry))
                }

                override fun onError(throwable: Throwable) {
                    // 记录异常日志
                    val errorMsg = throwable.message ?: getString(R.string.error_network_request_failed)
                    LogUtils.d("注销账号网络异常: $errorMsg")
                    Toaster.show(getString(R.string.error_check_network_retry))
                }
            }
        )
    }
}
