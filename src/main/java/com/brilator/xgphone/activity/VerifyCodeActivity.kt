/*
 * Runs a six-box entry screen for a verification code sent to the phone number from the launching
 * intent. updateActiveCodeInput leaves only one box focusable: the first empty box, or the last
 * box when all are filled. Touch, focus, text and delete-key listeners steer input back to that
 * box. When all six boxes hold one character each, the joined code goes to the presenter, and text
 * of more than one character is spread across the boxes as digits. The presenter then drives this
 * view through the contract methods: timer text, resend visibility, dialogs, login and finishing
 * with RESULT_OK.
 */
package com.brilator.xgphone.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.EditText
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.phone.contact.ContactUsActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.VerifyCodeContract
import com.brilator.xgphone.databinding.ActivityVerifyCodeBinding
import com.brilator.xgphone.dialog.FrequentRequestDialog
import com.brilator.xgphone.dialog.NumberRestrictedDialog
import com.brilator.xgphone.presenter.VerifyCodePresenter
import com.brilator.xgphone.utils.ClipboardPermissionHelper
import com.brilator.xgphone.utils.LogUtils

/**
 * 验证码页面
 * 用户输入验证码登录
 */
class VerifyCodeActivity : BaseMvpActivity<VerifyCodeContract.View, VerifyCodeContract.Presenter>(),
    VerifyCodeContract.View {
    
    companion object {
        const val EXTRA_PHONE_NUMBER = "extra_phone_number"
        const val EXTRA_FROM_ACTION = "extra_from_action"
    }
    
    private lateinit var binding: ActivityVerifyCodeBinding

    /**
     * Falls back to an empty string when the extra is missing, and that empty value is still
     * passed to presenter.init.
     */
    private val phoneNumber: String by lazy {
        intent.getStringExtra(EXTRA_PHONE_NUMBER) ?: ""
    }

    /**
     * Lazy so that binding is read only after onCreate assigns it. The list order sets the entry
     * order, with index 0 as the first digit.
     */
    private val codeInputs by lazy {
        listOf(binding.etCode1, binding.etCode2, binding.etCode3, binding.etCode4, binding.etCode5, binding.etCode6)
    }

    // 新号码限制弹窗显示标志
    private var hasShownRestrictedDialog = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVerifyCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 初始化监听器
        setupListeners()
        
        // 初始化验证码输入框
        setupCodeInputs()
        
        // 应用剪切板共享设置
        setupClipboardRestriction()
        
        // 初始化手机号
        presenter.init(phoneNumber)
        // Runs after the listeners are attached, so on a fresh screen focus lands on box 0.
        updateActiveCodeInput(requestFocus = true)
    }
    
    override fun createPresenter(): VerifyCodeContract.Presenter {
        return VerifyCodePresenter(this)
    }
    
    /**
     * 初始化监听器
     */
    private fun setupListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener {
            finish()
        }
        
        // 重新发送按钮
        binding.tvResend.setOnClickListener {
            presenter.resendVerifyCode()
        }
    }
    
    /**
     * 设置验证码输入框
     */
    private fun setupCodeInputs() {
        codeInputs.forEachIndexed { index, editText ->
            editText.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // A tap on any box other than the active one moves focus to the active box,
                    // and returning true consumes the touch so the tapped box never gets the
                    // cursor.
                    val activeIndex = getActiveCodeInputIndex()
                    if (index != activeIndex) {
                        codeInputs[activeIndex].requestFocus()
                        return@setOnTouchListener true
                    }
                }
                false
            }

            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Focus that reaches an inactive box without a touch is sent on to the active
                    // box in the same way.
                    val activeIndex = getActiveCodeInputIndex()
                    if (index != activeIndex) {
                        codeInputs[activeIndex].requestFocus()
                    }
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val input = s?.toString().orEmpty()

                    // More than one character in a single box is treated as pasted input. The
                    // setText calls in distributePastedCode re-enter this watcher with single
                    // characters.
                    if (input.length > 1) {
                        distributePastedCode(input)
                        return
                    }

                    // For example, typing "4" into box 2 while boxes 0 and 1 are filled makes box
                    // 3 active and focused. The completeness check runs only once every box holds
                    // exactly one character.
                    if (input.length == 1) {
                        updateActiveCodeInput(requestFocus = true)
                        if (codeInputs.all { it.text?.length == 1 }) {
                            checkVerifyCodeComplete()
                        }
                    } else {
                        // A box that was just emptied becomes the active box again, without taking
                        // focus.
                        updateActiveCodeInput(requestFocus = false)
                    }
                }
            })
            
            // 监听删除按键，返回到前一个输入框
            editText.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                    // Delete on an empty box clears the previous box and returns to it. For
                    // example, with boxes 0 to 2 filled and box 3 empty, delete clears box 2,
                    // which then becomes the first empty box and so the active one.
                    if (editText.text.isEmpty() && index > 0) {
                        codeInputs[index - 1].setText("")
                        codeInputs[index - 1].requestFocus()
                        updateActiveCodeInput(requestFocus = false)
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }

        // Locks the boxes before any text exists, so only box 0 is focusable.
        updateActiveCodeInput(requestFocus = false)
    }

    private fun distributePastedCode(pasted: String) {
        // Non-digits are dropped, so "12-34 56" becomes "123456".
        val digits = pasted.filter { it.isDigit() }

        // With no digits, the box that received the paste still holds the pasted text. It is
        // cleared so that only digits stay in the boxes.
        if (digits.isEmpty()) {
            codeInputs.firstOrNull { (it.text?.length ?: 0) > 1 }?.setText("")
            return
        }

        // Only the first six digits are kept. "12345678" fills the boxes with 1 to 6, while "123"
        // fills boxes 0 to 2 and the loop below clears boxes 3 to 5. Setting the sixth box fills
        // every box, so the watcher can submit the code from inside these calls.
        val values = digits.take(6)
        values.forEachIndexed { index, char ->
            codeInputs[index].setText(char.toString())
        }
        for (index in values.length until codeInputs.size) {
            codeInputs[index].setText("")
        }

        // Leaves the cursor at the end of the last filled box.
        val lastFilledIndex = values.length - 1
        if (lastFilledIndex >= 0) {
            codeInputs[lastFilledIndex].requestFocus()
            codeInputs[lastFilledIndex].setSelection(codeInputs[lastFilledIndex].text?.length ?: 0)
        }
    }
    
    /**
     * 检查验证码是否输入完整
     */
    private fun checkVerifyCodeComplete() {
        val code = codeInputs.joinToString(separator = "") { it.text.toString() }

        if (code.length == 6) {
            presenter.onVerifyCodeChanged(code)
        }
    }

    private fun clearVerifyCodeInputs() {
        codeInputs.forEach { it.setText("") }
        updateActiveCodeInput(requestFocus = true)
    }

    private fun getActiveCodeInputIndex(): Int {
        // With every box full this returns the last index (5), so the last box stays editable and
        // can be deleted from.
        val firstEmptyIndex = codeInputs.indexOfFirst { it.text.isNullOrEmpty() }
        return if (firstEmptyIndex == -1) codeInputs.lastIndex else firstEmptyIndex
    }

    private fun updateActiveCodeInput(requestFocus: Boolean) {
        val activeIndex = getActiveCodeInputIndex()
        codeInputs.forEachIndexed { index, editText ->
            val isActive = index == activeIndex
            // Inactive boxes lose focus, tap and long-press handling and the cursor, so input can
            // reach only the active box.
            editText.isFocusable = isActive
            editText.isFocusableInTouchMode = isActive
            editText.isClickable = isActive
            editText.isLongClickable = isActive
            editText.isCursorVisible = isActive
            if (!isActive) {
                editText.clearFocus()
            }
        }

        if (requestFocus) {
            codeInputs[activeIndex].requestFocus()
        }
    }
    
    /**
     * The preferences file "clipboard_pref" is handed to ClipboardPermissionHelper together with
     * all six boxes, and the helper applies the clipboard restriction to them.
     */
    private val clipboardPrefs: SharedPreferences by lazy {
        getSharedPreferences("clipboard_pref", MODE_PRIVATE)
    }
    
    /**
     * 应用剪切板共享限制（禁用或启用）
     */
    private fun setupClipboardRestriction() {
        ClipboardPermissionHelper.applyRestriction(
            clipboardPrefs,
            *codeInputs.toTypedArray()
        )
    }
    
    // ========== VerifyCodeContract.View 接口实现 ==========
    
    override fun setPhoneNumber(phoneNumber: String) {
        // 设置提示文本
        binding.tvDesc.text = getString(R.string.verify_code_sent_to, phoneNumber)
        
        LogUtils.d("验证码页面已加载，手机号: $phoneNumber")
    }
    
    override fun updateTimerText(seconds: Int) {
        // The remaining seconds are formatted into the resend string.
        binding.tvTimer.text = getString(R.string.verify_code_resend, seconds)
    }
    
    override fun showResendButton() {
        // The timer and the resend button are shown one at a time: this method and
        // hideResendButton each show one and hide the other.
        binding.tvTimer.isGone = true
        binding.tvResend.isVisible = true
    }
    
    override fun hideResendButton() {
        binding.tvTimer.isVisible = true
        binding.tvResend.isGone = true
    }
    
    override fun showFrequentRequestDialog() {
        FrequentRequestDialog.show(this)
    }
    
    override fun showNumberRestrictedDialog() {
        // 显示新号码限制弹窗
        showNumberRestrictedDialogInternal()
    }
    
    override fun submitVerifyCode(code: String) {
        // The entered code goes to the presenter's login call.
        presenter.performLogin(code)
    }
    
    override fun getLifecycleScope(): LifecycleCoroutineScope {
        // Coroutines that the presenter launches in this scope are cancelled when the activity is
        // destroyed.
        return lifecycleScope
    }
    
    override fun navigateToMain() {
        // 验证成功，返回给调用者
        setResult(RESULT_OK)
        finish()
    }
    
    /**
     * 显示新号码限制弹窗
     */
    private fun showNumberRestrictedDialogInternal() {
        // Cancel only dismisses the dialog. Confirm opens ContactUsActivity and leaves this
        // activity on the back stack.
        NumberRestrictedDialog.Builder(this)
            .setOnCancelClickListener {
                // 取消按钮：直接关闭弹窗
            }
            .setOnConfirmClickListener {
                // 跳转到联系我们页面
                val intent = Intent(this, ContactUsActivity::class.java)
                startActivity(intent)
            }
            .show()
    }
}
