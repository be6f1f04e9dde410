/*
 * Drives the phone-number login screen up to sending the SMS verification code. Each typed number
 * is kept in phoneNumber and checked as a CN number to set the get-code button. A tap then needs a
 * valid number and a ticked protocol box, and it offers a consent dialog when the box is unticked.
 * After the user confirms the number in a second dialog, sendVerifyCode calls AuthRepository, and
 * the callback turns the result into navigation, a specific dialog or a toast. The flow reads only
 * the two state fields, so it relies on onPhoneNumberChanged having been called with the current
 * text.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.PhoneLoginContract
import com.brilator.xgphone.dialog.LoginProtocolDialogHelper
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.callback.NetworkCallback
import com.brilator.xgphone.repository.AuthRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.PhoneNumberValidator

/**
 * 手机登录Presenter
 * 处理手机号输入、验证码获取等业务逻辑
 */
class PhoneLoginPresenter(
    private val context: Context
) : BasePresenter<PhoneLoginContract.View>(), PhoneLoginContract.Presenter {

    /**
     * Starts unticked and is changed by toggleProtocolCheckBox or by agreeing in the consent
     * dialog.
     */
    private var isProtocolChecked: Boolean = false
    /**
     * Holds the last value passed to onPhoneNumberChanged; onGetCodeClicked and the confirm dialog
     * read this field rather than taking the number as an argument.
     */
    private var phoneNumber: String = ""
    private val authRepository = AuthRepository(context)

    /**
     * 手机号输入变化
     */
    override fun onPhoneNumberChanged(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        // The button state follows validity on every change: false disables it and true enables
        // it.
        val isValid = isPhoneNumberValid(phoneNumber)
        checkViewAttached { view ->
            view.updateGetCodeButtonState(isValid)
        }
    }

    /**
     * 切换协议勾选框
     */
    override fun toggleProtocolCheckBox() {
        // Flips the stored value and pushes the new state to the view, so the checkbox mirrors
        // this field.
        isProtocolChecked = !isProtocolChecked
        checkViewAttached { view ->
            view.updateCheckBoxState(isProtocolChecked)
        }
    }

    /**
     * 协议链接点击
     */
    override fun handleProtocolLinkClick(linkName: String) {
        checkViewAttached { view ->
            view.showProtocolLinkClicked(linkName)
        }
    }

    /**
     * 获取验证码按钮点击
     */
    override fun onGetCodeClicked() {
        // A click with an invalid number is ignored whatever state the button is in.
        if (!isPhoneNumberValid(phoneNumber)) {
            return
        }

        // With the box unticked the request waits for consent; agreeing ticks the box and
        // continues in the same step, while declining leaves everything as it is.
        if (!isProtocolChecked) {
            // 显示协议未勾选弹窗
            checkViewAttached { view ->
                view.showLoginProtocolDialog(
                    contentType = LoginProtocolDialogHelper.ContentType.TYPE_2,
                    onAgree = {
                        // 点击"阅读并同意"，自动勾选协议框并继续
                        isProtocolChecked = true
                        checkViewAttached { v ->
                            v.updateCheckBoxState(true)
                            continueGetCodeFlow(v)
                        }
                    },
                    onDisagree = {
                        // 拒绝，不做处理
                    },
                    onLinkClick = { linkName ->
                        view.showProtocolLinkClicked(linkName)
                    }
                )
            }
            return
        }

        // 已勾选，继续流程
        checkViewAttached { view ->
            continueGetCodeFlow(view)
        }
    }

    /**
     * 继续获取验证码流程（显示确认弹窗等）
     */
    private fun continueGetCodeFlow(view: PhoneLoginContract.View) {
        // onConfirm reads phoneNumber at click time, so the code is sent to the number held at
        // that moment.
        view.showConfirmPhoneNumberDialog(
            phoneNumber = phoneNumber,
            onConfirm = {
                // 确认，发送验证码
                sendVerifyCode(phoneNumber, view.getLifecycleScope())
            },
            onCancel = {
                // 取消，不做处理
            }
        )
    }

    /**
     * 获取协议文字配置
     */
    override fun getProtocolTextConfig(): PhoneLoginContract.ProtocolTextConfig {
        val fullText = context.getString(R.string.phone_login_protocol)
        // Each agreement gets a form wrapped in 《》 paired with its bare name, both taken from the
        // same string resource.
        val userProtocol = "《${context.getString(R.string.login_protocol_user)}》"
        val userProtocolName = context.getString(R.string.login_protocol_user)
        val privacyProtocol = "《${context.getString(R.string.login_protocol_privacy)}》"
        val privacyProtocolName = context.getString(R.string.login_protocol_privacy)

        return PhoneLoginContract.ProtocolTextConfig(
            fullText = fullText,
            linkKeywords = listOf(
                PhoneLoginContract.LinkKeyword(userProtocol, userProtocolName),
                PhoneLoginContract.LinkKeyword(privacyProtocol, privacyProtocolName)
            )
        )
    }

    /**
     * 验证手机号码格式
     */
    private fun isPhoneNumberValid(phone: String): Boolean {
        // Validation is fixed to the CN region.
        return PhoneNumberValidator.isValidPhoneNumber(phone, "CN")
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(phone: String, lifecycleScope: LifecycleCoroutineScope) {
        // The loading state shown here is hidden first in every callback branch below.
        checkViewAttached { view ->
            view.showLoading()
        }
        
        authRepository.sendVerifyCode(phone, lifecycleScope = lifecycleScope, callback = object : NetworkCallback<Unit> {
            override fun onSuccess(data: Unit) {
                checkViewAttached { view ->
                    view.hideLoading()
                    // Only a successful send moves on to the code-entry screen, carrying the same
                    // phone number.
                    view.navigateToVerifyCode(phone)
                }
            }

            override fun onFailure(errorCode: Int?, errorMessage: String) {
                checkViewAttached { view ->
                    view.hideLoading()
                    // The branch is chosen from the message text and not from errorCode; for
                    // example, a message that fromMessage cannot map gives null and a toast that
                    // embeds the raw message.
                    val errorCodeEnum = ErrorCode.fromMessage(errorMessage)
                    when {
                        errorCodeEnum == null -> {
                            LogUtils.d("普通错误，走else分支，显示Toast: $errorMessage")
                            view.showToast(
                                context.getString(
                                    R.string.error_send_code_failed,
                                    errorMessage
                                )
                            )
                        }
                        // NO_PERMISSION and FREQ_LIMIT get dedicated dialogs, and any other mapped
                        // code shows its own localized text.
                        errorCodeEnum == ErrorCode.NO_PERMISSION -> {
                            // 号码受限：显示号码受限弹窗
                            view.showNumberRestrictedDialog()
                        }
                        errorCodeEnum == ErrorCode.FREQ_LIMIT -> {
                            // 频繁申请（FREQ_LIMIT）：显示频繁申请弹窗
                            LogUtils.d("检测到FREQ_LIMIT错误，显示频繁申请弹窗")
                            view.showFrequentRequestDialog()
                        }
                        else -> {
                            // 其他错误：显示对应的错误信息Toast
                            view.showToast(errorCodeEnum.getMessage(context))
                        }
                    }
                }
            }

            override fun onError(throwable: Throwable) {
                checkViewAttached { view ->
                    view.hideLoading()
                    // Any exception from the request shows one generic network-failure toast,
                    // whatever the cause.
                    view.showToast(context.getString(R.string.error_network_request_failed))
                }
            }
        })
    }
}
