/*
 * Drives the screen for composing and sending one SMS. It seeds the view with a recipient passed
 * in before init, keeps the chosen self-number option in MMKV, and reacts to text edits, help taps
 * and send taps. A send runs validateInput, then buildSmsRequest, then sendSmsRequest, which calls
 * the repository on the IO dispatcher and returns to Main to route the result through
 * handleSendResponse. The isSending flag, changed only through setSendingState, blocks a second
 * send while one is running and keeps the send button in step with it. setPhoneNumber and
 * setContactName must be called before init for the recipient to appear.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.NewSmsContract
import com.brilator.xgphone.dialog.SmsDescriptionDialog
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.model.BaseResponse
import com.brilator.xgphone.network.request.sms.SmsOrderAddRequest
import com.brilator.xgphone.network.response.sms.SmsDescripItem
import com.brilator.xgphone.repository.MarketRepository
import com.brilator.xgphone.repository.SmsRepository
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 新建短信Presenter实现
 * 负责业务逻辑处理
 * 遵循MVP架构模式
 *
 * @property contactName Intent传入的联系人名称
 * @property phoneNumber Intent传入的手机号
 * @property isSending 是否正在发送短信
 */
class NewSmsPresenter : BasePresenter<NewSmsContract.View>(), NewSmsContract.Presenter {

    /**
     * contactName and phoneNumber are read only in init, so values set after init never reach the
     * view.
     */
    private var contactName: String? = null
    private var phoneNumber: String? = null
    /**
     * Set to true by startSendingSms before the request and back to false on every exit path;
     * onEncryptSendClick returns early while it is true.
     */
    private var isSending = false
    /**
     * Holds the last value stored by setSelfNumberOption, so it is always within 0..2.
     */
    private var currentSelfNumberOption: Int = 0

    /**
     * Created on the first send because it needs a Context taken from the view; later sends reuse
     * the same instance.
     */
    private var smsRepository: SmsRepository? = null
    private val marketRepository: MarketRepository by lazy { MarketRepository() }

    /**
     * 获取短信仓库实例
     */
    private fun getSmsRepository(context: Context): SmsRepository {
        if (smsRepository == null) {
            smsRepository = SmsRepository(context)
        }
        return smsRepository!!
    }

    /**
     * 短信最大字符数
     */
    private val SMS_MAX_LENGTH = 70

    companion object {
        // 错误相关常量
        private const val EXCEPTION_NOT_LOGGED_IN = "user_not_logged_in"
    }

    /**
     * 初始化页面
     */
    override fun init() {
        // Restores the option from an earlier session, or 0 when none was saved; going through
        // setSelfNumberOption clamps it, writes it back and selects it in the view.
        val saved = MMKVUtils.getInt("sms_self_number_option", 0)
        setSelfNumberOption(saved)

        // 显示Intent传入的联系人信息
        checkViewAttached {
            // Name and number are shown together only when both are non-blank. A number alone is
            // shown without a name, and a name without a number shows nothing.
            if (!contactName.isNullOrBlank() && !phoneNumber.isNullOrBlank()) {
                it.setRecipientContactInfo(contactName!!, phoneNumber!!)
            } else if (!phoneNumber.isNullOrBlank()) {
                it.setRecipientPhoneNumber(phoneNumber!!)
            }
        }
    }

    override fun setSelfNumberOption(option: Int) {
        // For example, 5 becomes 2 and -1 becomes 0, so the stored value always stays within 0..2.
        val normalized = option.coerceIn(0, 2)
        currentSelfNumberOption = normalized
        MMKVUtils.putInt("sms_self_number_option", normalized)
        checkViewAttached { it.setSelfNumberOptionSelected(normalized) }
    }

    /**
     * 设置Intent传入的手机号
     */
    override fun setPhoneNumber(phoneNumber: String?) {
        this.phoneNumber = phoneNumber
    }

    /**
     * 设置Intent传入的联系人名称
     */
    override fun setContactName(contactName: String?) {
        this.contactName = contactName
    }

    /**
     * 返回按钮点击
     */
    override fun onBackClick() {
        checkViewAttached { it.finishActivity() }
    }

    /**
     * 帮助按钮点击
     */
    override fun onHelpClick() {
        checkViewAttached {
            when {
                // When offline, only the cache is used. When online, the network is always asked,
                // and a failure shows a toast instead of falling back to the cache.
                !NetworkUtils.isNetworkAvailable(it.getContext()) -> {
                    handleHelpClickNoNetwork(it)
                }
                else -> {
                    loadSmsDescriptionFromNetwork(it)
                }
            }
        }
    }

    /**
     * 处理无网络情况下的帮助按钮点击
     */
    private fun handleHelpClickNoNetwork(view: NewSmsContract.View) {
        // 仅从缓存获取，不请求网络
        val cachedData = marketRepository.getCachedSmsDescription()

        // With no cached description there is nothing to show, so the user gets the same retry
        // toast as a failed network load.
        if (cachedData != null) {
            // 有缓存数据，显示弹窗
            val descItems = convertToDescItems(cachedData.list)
            view.showSmsDescriptionDialog(descItems)
        } else {
            // 无缓存，提示网络错误
            view.showToast(view.getContext().getString(R.string.error_check_network_retry))
        }
    }

    /**
     * 从网络加载短信说明文案
     */
    private fun loadSmsDescriptionFromNetwork(view: NewSmsContract.View) {
        // The repository call runs on IO, and every view call is switched back to Main below.
        view.getLifecycleScope().launch(Dispatchers.IO) {
            try {
                val data = marketRepository.getSmsDescription()
                val descItems = convertToDescItems(data?.list)

                withContext(Dispatchers.Main) {
                    // A null response, a null list or an empty list all give the same toast as a
                    // thrown exception.
                    if (descItems != null && descItems.isNotEmpty()) {
                        // 有数据，显示弹窗
                        view.showSmsDescriptionDialog(descItems)
                    } else {
                        // 无数据，提示检查网络
                        view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.showToast(view.getContext().getString(R.string.error_check_network_retry))
                }
            }
        }
    }

    /**
     * 将API响应转换为弹窗数据项
     */
    private fun convertToDescItems(list: List<SmsDescripItem>?): List<SmsDescriptionDialog.DescItem>? {
        // A missing text becomes an empty string, only a style of exactly "highlight" marks an
        // item as highlighted, and a null list stays null.
        return list?.map { SmsDescriptionDialog.DescItem(it.text ?: "", it.style == "highlight") }
    }

    /**
     * 短信内容变化
     */
    override fun onSmsContentChanged(text: String) {
        // Counts UTF-16 chars, so a character outside the Basic Multilingual Plane, such as most
        // emoji, counts as 2 toward the 70 limit.
        val length = text.length
        checkViewAttached {
            // The button needs non-empty text and a non-blank recipient name. The phone number is
            // not checked here; validateInput checks it at send time.
            it.updateCharCount(length, SMS_MAX_LENGTH)
            // 更新发送按钮状态
            it.setSendButtonEnabled(length > 0 && it.getRecipientName().isNotBlank())
        }
    }

    /**
     * 加密发送按钮点击
     * 验证输入后调用接口发送短信
     */
    override fun onEncryptSendClick() {
        // The isSending guard makes a double tap launch only one request.
        if (!isViewAttached() || isSending) return

        checkViewAttached {
            // 表单校验
            val validationResult = validateInput(it)
            // Checks stop at the first failure, so the order phone, name, content, length decides
            // which message the user sees.
            if (!validationResult.isValid) {
                it.showSendError(validationResult.errorMessage)
                return@checkViewAttached
            }

            // 检查网络
            if (!NetworkUtils.isNetworkAvailable(it.getContext())) {
                // Network loss is reported only after the form is valid, so a form error is always
                // shown first.
                it.showSendError(it.getContext().getString(R.string.error_check_network_retry))
                return@checkViewAttached
            }

            // 开始发送短信
            startSendingSms(it, validationResult)
        }
    }

    /**
     * 添加联系人按钮点击
     */
    override fun onAddContactClick(onContactSelected: (Contact) -> Unit) {
        if (!isViewAttached()) return

        checkViewAttached {
            it.openContactPicker(onContactSelected)
        }
    }

    /**
     * 验证输入内容
     * @return ValidationResult 包含验证结果和错误信息
     */
    private fun validateInput(view: NewSmsContract.View): ValidationResult {
        // Only the phone is trimmed. The name and content are kept as the view returns them, so
        // trailing spaces in the content count toward the limit and are sent.
        val recipientPhone = view.getRecipientPhoneNumber().trim()
        val recipientName = view.getRecipientName()
        val smsContent = view.getSmsContent()
        val selfNumberOption = view.getSelfNumberOption()

        // 检查手机号
        if (recipientPhone.isBlank()) {
            return ValidationResult(
                isValid = false,
                errorMessage = view.getContext().getString(R.string.hint_recipient_phone),
                recipientPhone = recipientPhone,
                recipientName = recipientName,
                smsContent = smsContent,
                selfNumberOption = selfNumberOption
            )
        }

        // 检查姓名
        if (recipientName.isBlank()) {
            return ValidationResult(
                isValid = false,
                errorMessage = view.getContext().getString(R.string.hint_recipient_name),
                recipientPhone = recipientPhone,
                recipientName = recipientName,
                smsContent = smsContent,
                selfNumberOption = selfNumberOption
            )
        }

        // 检查短信内容
        if (smsContent.isBlank()) {
            return ValidationResult(
                isValid = false,
                errorMessage = view.getContext().getString(R.string.hint_sms_content),
                recipientPhone = recipientPhone,
                recipientName = recipientName,
                smsContent = smsContent,
                selfNumberOption = selfNumberOption
            )
        }

        // 检查短信长度
        if (smsContent.length > SMS_MAX_LENGTH) {
            // A 71-char message fails here with the message formatted with 70, and a 70-char
            // message passes.
            return ValidationResult(
                isValid = false,
                errorMessage = view.getContext().getString(R.string.error_sms_content_too_long, SMS_MAX_LENGTH),
                recipientPhone = recipientPhone,
                recipientName = recipientName,
                smsContent = smsContent,
                selfNumberOption = selfNumberOption
            )
        }

        // The valid result carries the exact values the request is built from, so the view is not
        // read again after validation.
        return ValidationResult(
            isValid = true,
            errorMessage = "",
            recipientPhone = recipientPhone,
            recipientName = recipientName,
            smsContent = smsContent,
            selfNumberOption = selfNumberOption
        )
    }

    /**
     * 开始发送短信
     */
    private fun startSendingSms(view: NewSmsContract.View, validationResult: ValidationResult) {
        // The button is disabled before anything that can throw, so each exit path below resets
        // the state.
        setSendingState(view, true)

        try {
            val request = buildSmsRequest(validationResult)
            // With no scope, the state is reset and a system error is shown without launching
            // anything.
            val lifecycleScope = view.getLifecycleScope() ?: run {
                setSendingState(view, false)
                view.showSendError(view.getContext().getString(R.string.error_system_error_retry))
                return
            }

            // Returns as soon as the coroutine is launched; isSending stays true until
            // sendSmsRequest resets it.
            sendSmsRequest(view, request, lifecycleScope)
        } catch (e: Exception) {
            setSendingState(view, false)
            // 处理异常信息
            val errorMsg = when {
                // buildSmsRequest throws this marker when there is no user or the id is not an
                // integer, and it is mapped to the localized not-logged-in text. Any other
                // exception message is shown as is.
                e.message == EXCEPTION_NOT_LOGGED_IN ->
                    view.getContext().getString(R.string.error_send_not_logged_in)
                else -> e.message ?: view.getContext().getString(R.string.error_system_error_retry)
            }
            view.showSendError(errorMsg)
        }
    }

    /**
     * 构建短信请求对象
     */
    private fun buildSmsRequest(validationResult: ValidationResult): SmsOrderAddRequest {
        // For example, id "123" gives 123, while "abc", a null id or no user info throws.
        val userId = MMKVUtils.getUserInfo()?.id?.toIntOrNull()
            ?: throw IllegalStateException(EXCEPTION_NOT_LOGGED_IN)

        // 本机号码选项映射为 showType：0->1, 1->2, 2->3，其他为1
        val showType = mapSelfNumberOptionToShowType(validationResult.selfNumberOption)

        // Arguments are positional, so their order must match the SmsOrderAddRequest constructor.
        // The 0 and the nulls are fixed values for fields this screen does not fill.
        return SmsOrderAddRequest(
            userId,
            validationResult.smsContent,
            validationResult.recipientPhone,
            validationResult.recipientName,
            0,
            null,
            null,
            null,
            showType,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }

    /**
     * 脱敏姓名显示
     */
    private fun maskName(name: String): String? {
        // For example, "Alice" becomes "A***e", "Li" becomes "L*", one character is returned
        // unchanged, and a blank name gives null.
        if (name.isBlank()) return null
        return when (name.length) {
            1 -> name
            2 -> "${name[0]}*"
            else -> "${name.first()}${"*".repeat(name.length - 2)}${name.last()}"
        }
    }

    /**
     * 设置发送状态
     */
    fun setSendingState(view: NewSmsContract.View, sending: Boolean) {
        // Touches the view, so callers run it on the main thread, as both coroutine paths do
        // through withContext(Main).
        isSending = sending
        view.setSendButtonEnabled(!sending)
    }

    /**
     * 发送短信请求到服务器
     */
    private fun sendSmsRequest(
        view: NewSmsContract.View,
        request: SmsOrderAddRequest,
        lifecycleScope: LifecycleCoroutineScope
    ) {
        // Runs in the view's lifecycle scope. Only the repository call moves to IO, and both
        // outcomes come back to Main.
        lifecycleScope.launch {
            try {
                val repository = getSmsRepository(view.getContext())
                val baseResponse = withContext(Dispatchers.IO) {
                    repository.addSmsOrderDirect(request)
                }

                withContext(Dispatchers.Main) {
                    // The state is reset before the outcome is handled, so the button is enabled
                    // again when a dialog or error appears.
                    setSendingState(view, false)
                    handleSendResponse(view, baseResponse)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    setSendingState(view, false)
                    handleSendException(view, e)
                }
            }
        }
    }

    /**
     * 处理API响应结果
     */
    fun handleSendResponse(view: NewSmsContract.View, baseResponse: BaseResponse<*>) {
        // Success goes straight to the view. Every failure code goes through handleSendError.
        if (baseResponse.isSuccess()) {
            view.onSmsSentSuccessfully()
        } else {
            handleSendError(view, baseResponse)
        }
    }

    /**
     * 处理发送错误
     */
    private fun handleSendError(view: NewSmsContract.View, response: BaseResponse<*>) {
        // 获取错误码
        val errorCode = ErrorCode.fromErrorCode(response.error)
        // 获取服务器返回的错误消息
        val serverMessage = extractServerMessage(response.data)

        // Two codes get their own dialogs, and only the depleted dialog receives the server
        // message. Every other code is turned into text by getErrorMessage together with that
        // message.
        when (errorCode) {
            ErrorCode.SMS_CNT_NOT_ENOUGH -> {
                // 短信耗尽，显示开通服务弹窗
                view.showSmsDepletedDialog(serverMessage)
            }
            ErrorCode.FREQ_LIMIT -> {
                // 触发频率限制，显示次数用尽弹窗
                view.showSmsDailyLimitDialog()
            }
            else -> {
                // 其他错误码，显示错误提示
                val errorMsg = errorCode.getErrorMessage(view.getContext(), serverMessage)
                view.showSendError(errorMsg)
            }
        }
    }

    /**
     * 从响应data中提取服务器返回的错误消息
     */
    private fun extractServerMessage(data: Any?): String? {
        // Any data that is not a String yields null.
        return data as? String
    }

    /**
     * 处理发送异常
     */
    fun handleSendException(view: NewSmsContract.View, e: Exception) {
        // The raw exception message is shown when there is one; the localized fallback is used
        // only when the message is null.
        val errorMsg = e.message ?: view.getContext().getString(R.string.error_send_failed_retry)
        view.showSendError(errorMsg)
    }

    /**
     * The option comes from view.getSelfNumberOption and is not clamped, so 0, 1 and 2 map to 1, 2
     * and 3, and any other value falls back to 1.
     */
    private fun mapSelfNumberOptionToShowType(option: Int): Int {
        return when (option) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> 1
        }
    }

    /**
     * 输入校验结果
     */
    private data class ValidationResult(
        val isValid: Boolean,
        val errorMessage: String,
        val recipientPhone: String,
        val recipientName: String,
        val smsContent: String,
        val selfNumberOption: Int
    )
}
