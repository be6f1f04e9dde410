/*
 * Runs the compose-SMS screen. It reads an optional recipient number, contact name and self-number
 * option from the launching Intent and passes them to the presenter. After that it acts as a
 * passive view. Text watchers and click listeners forward user input to presenter calls, and the
 * presenter drives the recipient fields, option buttons, character count, send button and dialogs
 * through the view overrides. While a contact name is shown in the number field, storedPhoneNumber
 * holds the real number, and getRecipientPhoneNumber returns it instead of the field text.
 */
package com.brilator.xgphone.activity.phone.sms

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.NewSmsContract
import com.brilator.xgphone.dialog.ContactsPickerDialog
import com.brilator.xgphone.dialog.DialTipDialog
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.dialog.SmsDescriptionDialog
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.model.event.AppEvent
import com.brilator.xgphone.permissions.ContactsPermissionHelper
import com.brilator.xgphone.presenter.NewSmsPresenter
import com.brilator.xgphone.utils.ClipboardPermissionHelper
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.SharedViewModel
import com.brilator.xgphone.widget.CommonTitleBarView

private const val TAG = "ContactsPermission"

class NewSmsActivity : BaseMvpActivity<NewSmsContract.View, NewSmsContract.Presenter>(), NewSmsContract.View {

    /**
     * Built in onCreate with empty callbacks. openContactPicker replaces both callbacks before
     * every permission request.
     */
    private lateinit var contactsPermissionHelper: ContactsPermissionHelper

    private lateinit var titleBar: CommonTitleBarView
    private lateinit var btnShowTail: TextView
    private lateinit var btnShow: TextView
    private lateinit var btnHide: TextView
    /**
     * Holds either a typed number or, after setRecipientContactInfo, a locked contact name.
     */
    lateinit var etRecipientNumber: EditText
    lateinit var etRecipientName: EditText
    lateinit var etSmsContent: EditText
    private lateinit var tvCharCount: TextView
    lateinit var btnEncryptSend: TextView
    private lateinit var ivAddContact: ImageView
    private lateinit var clipboardPrefs: SharedPreferences
    /**
     * Starts from the saved "clipboard_agreed" flag. The clipboard helper's callback can later set
     * it to true.
     */
    private var hasClipboardPermission: Boolean = false
    /**
     * Non-null only after setRecipientContactInfo. It is cleared by setRecipientPhoneNumber, by
     * the contact picker, and by emptying the number field.
     */
    private var storedPhoneNumber: String? = null // 存储真实的联系人phone（号码服务商），用于发送短信，不显示给用户

    companion object {
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"
        private const val EXTRA_CONTACT_NAME = "extra_contact_name"
        private const val EXTRA_SELF_NUMBER_OPTION = "extra_self_number_option"
        
        /**
         * Null number or name arguments are not put into the Intent, so onCreate reads null for
         * them. The option is always put, defaulting to 0.
         */
        fun start(context: Context, phoneNumber: String? = null, contactName: String? = null, selfNumberOption: Int = 0) {
            val intent = Intent(context, NewSmsActivity::class.java)
            phoneNumber?.let { intent.putExtra(EXTRA_PHONE_NUMBER, it) }
            contactName?.let { intent.putExtra(EXTRA_CONTACT_NAME, it) }
            intent.putExtra(EXTRA_SELF_NUMBER_OPTION, selfNumberOption)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_sms)

        // 初始化联系人权限辅助类
        contactsPermissionHelper = ContactsPermissionHelper(
            activity = this,
            onGranted = {
            },
            onDenied = {
            }
        )

        // initViews must run first because every later step touches the lateinit views.
        // checkClipboardPermission must run before setupSmsInput so the content field gets the
        // right clipboard state.
        initViews()
        setupTitleBar()
        setupNumberOptionButtons()
        checkClipboardPermission()
        setupRecipientInput()
        setupSmsInput()
        
        // 获取传递的号码和联系人名称
        val phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER)
        // getStringExtra yields null when the extra is absent, and the presenter receives that
        // null unchanged.
        presenter.setPhoneNumber(phoneNumber)
        
        val contactName = intent.getStringExtra(EXTRA_CONTACT_NAME)
        presenter.setContactName(contactName)
        
        // 设置本机号码显示选项
        val selfNumberOption = intent.getIntExtra(EXTRA_SELF_NUMBER_OPTION, 0)
        presenter.setSelfNumberOption(selfNumberOption)
        
        // Runs only after the number, name and option have been handed to the presenter.
        presenter.init()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.titleBar)
        btnShowTail = findViewById(R.id.btnShowTail)
        btnShow = findViewById(R.id.btnShow)
        btnHide = findViewById(R.id.btnHide)
        etRecipientNumber = findViewById(R.id.tvRecipientNumber)
        etRecipientName = findViewById(R.id.etRecipientName)
        etSmsContent = findViewById(R.id.etSmsContent)
        tvCharCount = findViewById(R.id.tvCharCount)
        btnEncryptSend = findViewById(R.id.btnEncryptSend)
        ivAddContact = findViewById(R.id.ivAddContact)
        // Loaded here because checkClipboardPermission and setupRecipientInput both read these
        // prefs.
        clipboardPrefs = getSharedPreferences("clipboard_pref", Context.MODE_PRIVATE)

        ivAddContact.setOnClickListener {
            // A picked contact replaces any locked contact display. The field is made focusable
            // again because setRecipientContactInfo may have locked it.
            presenter.onAddContactClick { contact ->
                storedPhoneNumber = null
                etRecipientNumber.isFocusable = true
                etRecipientNumber.isFocusableInTouchMode = true
                setRecipientPhoneNumber(contact.phoneNumber)
            }
        }
    }

    private fun setupSmsInput() {
        // With no recorded agreement, the selection and paste menus on the content field stay
        // blocked.
        applySmsContentClipboardEnabled(hasClipboardPermission)

        // Reports the starting content once, before any edit, so the presenter sees it without
        // waiting for typing.
        presenter.onSmsContentChanged(etSmsContent.text.toString())

        etSmsContent.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                // A null Editable is reported as an empty string.
                presenter.onSmsContentChanged(s?.toString() ?: "")
            }
        })

        btnEncryptSend.setOnClickListener {
            presenter.onEncryptSendClick()
        }
    }

    private fun setupNumberOptionButtons() {
        // The values 0, 1 and 2 match the cases in setSelfNumberOptionSelected.
        btnShowTail.setOnClickListener {
            presenter.setSelfNumberOption(0)
        }
        btnShow.setOnClickListener {
            presenter.setSelfNumberOption(1)
        }
        btnHide.setOnClickListener {
            presenter.setSelfNumberOption(2)
        }
    }

    private fun checkClipboardPermission() {
        hasClipboardPermission = clipboardPrefs.getBoolean("clipboard_agreed", false)

        // The callback enables clipboard use on both recipient fields and unblocks the content
        // field's menus.
        ClipboardPermissionHelper.checkAndRequest(this, clipboardPrefs, {
            hasClipboardPermission = true
            ClipboardPermissionHelper.enableClipboard(etRecipientNumber)
            ClipboardPermissionHelper.enableClipboard(etRecipientName)
            applySmsContentClipboardEnabled(true)
        })
    }

    private fun applySmsContentClipboardEnabled(enabled: Boolean) {
        // Null callbacks give back the default system text menus.
        if (enabled) {
            etSmsContent.customSelectionActionModeCallback = null
            etSmsContent.customInsertionActionModeCallback = null
            return
        }
        // 返回 false 表示不弹出系统文本操作菜单（如 粘贴/拷贝）
        val noActionModeCallback = object : ActionMode.Callback {
            // Returning false here stops the action mode from starting, so no menu appears.
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        etSmsContent.customSelectionActionModeCallback = noActionModeCallback
        etSmsContent.customInsertionActionModeCallback = noActionModeCallback
    }

    private fun setupRecipientInput() {
        // The helper receives the prefs and both recipient fields.
        ClipboardPermissionHelper.applyRestriction(clipboardPrefs, etRecipientNumber, etRecipientName)

        // 用户手动修改号码时，清除存储的 phone
        var isSettingText = false
        // Emptying the number field while a contact is shown drops the stored number, so
        // getRecipientPhoneNumber falls back to the (empty) field text.
        etRecipientNumber.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                if (!isSettingText && storedPhoneNumber != null) {
                    // 检查是否字段被清空
                    if (s.isNullOrEmpty()) {
                        storedPhoneNumber = null
                    }
                }
            }
        })

        var isSettingName = false
        // Emptying the name field drops the stored number and puts it back, unlocked, into the
        // number field.
        etRecipientName.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                if (!isSettingName && storedPhoneNumber != null) {
                    // 检查是否字段被清空
                    if (s.isNullOrEmpty()) {
                        // The field is unlocked here because setRecipientContactInfo made it
                        // non-focusable.
                        etRecipientNumber.isFocusable = true
                        etRecipientNumber.isFocusableInTouchMode = true
                        // The argument is read before setRecipientPhoneNumber nulls
                        // storedPhoneNumber. When the number watcher fires on that setText, the
                        // stored value is already null, so it does nothing.
                        setRecipientPhoneNumber(storedPhoneNumber!!)
                    }
                }
            }
        })
    }

    private fun setupTitleBar() {
        titleBar.setTitle(getString(R.string.sms_new_title))
        titleBar.setTitleCentered(true)
        titleBar.onBackClick = {
            presenter.onBackClick()
        }
        titleBar.setRightIcon(R.mipmap.ic_sms_help, true)
        titleBar.onRightClick = {
            presenter.onHelpClick()
        }
    }

    override fun showSmsDescriptionDialog(items: List<SmsDescriptionDialog.DescItem>?) {
        SmsDescriptionDialog.show(this, items)
    }

    override fun getLifecycleScope(): LifecycleCoroutineScope {
        return lifecycleScope
    }

    override fun getContext(): Context {
        return this
    }

    override fun createPresenter(): NewSmsContract.Presenter {
        return NewSmsPresenter()
    }

    override fun finishActivity() {
        finish()
    }

    /**
     * The callbacks are reassigned on every call so the latest onContactSelected is used. A denial
     * persists a flag in MMKV and shows a toast.
     */
    override fun openContactPicker(onContactSelected: (Contact) -> Unit) {
        contactsPermissionHelper.onGranted = {
            ContactsPickerDialog.show(this, onContactSelected)
        }
        contactsPermissionHelper.onDenied = {
            MMKVUtils.putBoolean("contacts_permission_denied", true)
            Toaster.show(getString(R.string.permission_contacts_denied_message))
        }
        contactsPermissionHelper.checkAndRequest()
    }

    override fun setRecipientPhoneNumber(phoneNumber: String) {
        // 清除存储的 phone
        storedPhoneNumber = null
        // All whitespace is removed. For example, "138 0013 8000" becomes "13800138000" and the
        // caret is placed at index 11, the end of the text.
        val cleanPhone = phoneNumber.replace("\\s".toRegex(), "") // 清理干净phone
        etRecipientNumber.setText(cleanPhone)
        etRecipientNumber.setSelection(cleanPhone.length)
    }

    override fun setRecipientContactInfo(contactName: String, phoneNumber: String) {
        // 存储真实phone，用于发送短信
        val cleanPhone = phoneNumber.replace("\\s".toRegex(), "")
        // This is assigned before setText. An empty contactName would therefore trigger the number
        // watcher's empty check and clear the value just stored.
        storedPhoneNumber = cleanPhone
        // 显示联系人名称
        etRecipientNumber.setText(contactName)
        etRecipientNumber.setSelection(contactName.length)
        // 设置为不可聚焦和编辑
        etRecipientNumber.isFocusable = false
        etRecipientNumber.isFocusableInTouchMode = false
    }

    override fun openHelpPage() {
        val intent = Intent(this, SmsTutorialActivity::class.java)
        startActivity(intent)
    }

    /**
     * Any option outside 0 to 2 leaves all three buttons unselected.
     */
    override fun setSelfNumberOptionSelected(option: Int) {
        // 重置所有按钮状态
        btnShowTail.isSelected = false
        btnShow.isSelected = false
        btnHide.isSelected = false

        // 设置选中的按钮
        when (option) {
            0 -> btnShowTail.isSelected = true
            1 -> btnShow.isSelected = true
            2 -> btnHide.isSelected = true
        }
    }

    override fun updateCharCount(count: Int, maxCount: Int) {
        // For example, count 45 and maxCount 70 display "45/70".
        tvCharCount.text = "$count/$maxCount"
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        btnEncryptSend.isEnabled = enabled
    }

    override fun showSmsDepletedDialog(message: String?) {
        // No dialog is shown for an activity that is finishing or destroyed.
        if (isFinishing || isDestroyed) {
            return
        }
        // A null or blank message falls back to the string resource.
        val content = message?.takeIf { it.isNotBlank() } 
            ?: getString(R.string.error_sms_cnt_not_enough)
        
        // Any failure while building or showing the dialog is swallowed, so the screen keeps
        // running.
        try {
            DialTipDialog.Builder(this)
                .setTitle(getString(R.string.dialog_default_title))
                .setContent(content)
                .setCancelText(getString(R.string.dialog_btn_cancel))
                .setConfirmText(getString(R.string.dialog_btn_go_see))
                .setCancelTextColor(Color.parseColor("#FF999999"))
                .setConfirmTextColor(Color.parseColor("#FF027AFF"))
                .setOnConfirmClickListener { dialog ->
                    try {
                        // The package screen is opened from the dialog's context. The dialog is
                        // dismissed whether or not the launch throws.
                        val context = dialog.context
                        val intent = Intent(context, SmsPackageActivity::class.java)
                        context.startActivity(intent)
                        dialog.dismiss()
                    } catch (_: Exception) {
                        dialog.dismiss()
                    }
                }
                .setOnCancelClickListener { dialog ->
                    dialog.dismiss()
                }
                .show()
        } catch (_: Exception) {
        }
    }

    override fun showSmsDailyLimitDialog() {
        SimpleMessageDialog.show(
            context = this,
            type = SimpleMessageDialog.Type.SMS_DAILY_LIMIT,
            backendContent = getString(R.string.sms_daily_limit_content),
            backendButtonText = getString(R.string.dialog_btn_ok)
        ) { }
    }

    override fun onSmsSentSuccessfully() {
        // 清空内容
        etSmsContent.setText("")
        presenter.onSmsContentChanged("")

        // 显示成功提示
        Toaster.show(getString(R.string.sms_send_success))

        // Both events are posted before finish closes this screen.
        SharedViewModel.postEvent(AppEvent.UserDataRefreshNeeded)
        SharedViewModel.postEvent(AppEvent.NavigateToSmsTab)
        finish()
    }

    override fun getRecipientPhoneNumber(): String {
        // 返回真实的联系人 phone 用于发送短信，而不是显示的联系人名称
        return if (storedPhoneNumber != null) {
            storedPhoneNumber!!.replace("\\s".toRegex(), "").trim()
        } else {
            // 如果没有联系人名称，返回输入框中的号码（清理空格）
            etRecipientNumber.text.toString().replace("\\s".toRegex(), "").trim()
        }
    }

    override fun getRecipientName(): String {
        // The name is trimmed, but getSmsContent returns the content untrimmed.
        return etRecipientName.text.toString().trim()
    }

    override fun getSmsContent(): String {
        return etSmsContent.text.toString()
    }

    override fun getSelfNumberOption(): Int {
        // Read from MMKV with a default of 0, not from the selected state of the buttons or from
        // the Intent extra.
        return MMKVUtils.getInt("sms_self_number_option", 0)
    }

    override fun showSendError(message: String) {
        Toaster.show(message)
    }
}
