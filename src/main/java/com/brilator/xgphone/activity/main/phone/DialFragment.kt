/*
 * Runs the dial pad: a number is built from the keypad, a paste or setPhoneNumber, and the text is
 * kept free of whitespace and scaled down to fit its field. A call request goes through a login
 * check and then to the presenter. The presenter answers through the View methods here: a cooldown
 * countdown, one of many limit or permission dialogs, a record-audio permission request, or
 * goCall, which opens CallActivity. The view binding exists only between onCreateView and
 * onDestroyView. The two pending permission callbacks are shared by every permission path, and
 * each path clears both once one has fired.
 */
package com.brilator.xgphone.activity.main.phone

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.ClipboardManager
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.activity.phone.call.CallActivity
import com.brilator.xgphone.activity.phone.vip.VipCenterActivity
import com.brilator.xgphone.base.mvp.BaseMvpFragment
import com.brilator.xgphone.business.login.LoginCheckHelper
import com.brilator.xgphone.contract.DialContract
import com.brilator.xgphone.databinding.FragmentPhoneDialBinding
import com.brilator.xgphone.dialog.CallColdStartTipsDialog
import com.brilator.xgphone.dialog.CallDailyLimitDialog
import com.brilator.xgphone.dialog.CallDescriptionDialog
import com.brilator.xgphone.dialog.CallFrequentlyDialog
import com.brilator.xgphone.dialog.CallWarningDialog
import com.brilator.xgphone.dialog.CallsProhibitedDialog
import com.brilator.xgphone.dialog.DialTipDialog
import com.brilator.xgphone.dialog.SceneSelectDialog
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.model.DialogButtonConfig
import com.brilator.xgphone.model.ErrorCodeDialogContent
import com.brilator.xgphone.network.response.phoneCall.TalkWarnPromptItem
import com.brilator.xgphone.permissions.LinphonePermissionHelper
import com.brilator.xgphone.presenter.DialPresenter
import com.brilator.xgphone.utils.ClipboardPermissionHelper
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.viewmodel.PhoneCallViewModel

/**
 * Acts as the presenter's DialContract.View. The presenter is created by the base class through
 * createPresenter and is used here only after the view exists.
 */
class DialFragment : BaseMvpFragment<DialContract.View, DialContract.Presenter>(), DialContract.View {

    /**
     * Falls back to the host activity when the fragment context is null, and throws when neither
     * exists, so callers always get a non-null Context or an exception.
     */
    override fun getContext(): Context {
        return super.getContext() ?: activity ?: throw IllegalStateException("Fragment not attached to Activity")
    }

    companion object {
        /**
         * Time between repeated deletions while the delete key is held: 60 ms is about 16
         * characters per second.
         */
        private const val DELETE_INTERVAL_MS = 60L
        /**
         * The number text starts at this size and shrinks toward the minimum below as the number
         * gets wider than the field.
         */
        private const val PHONE_NUMBER_TEXT_MAX_SIZE_SP = 35f
        private const val PHONE_NUMBER_TEXT_MIN_SIZE_SP = 25f
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Reading binding outside that window
     * throws, which is why setPhoneNumberInternal and onDestroyView check or clear this field
     * first.
     */
    private var _binding: FragmentPhoneDialBinding? = null
    private val binding get() = _binding!!
    /**
     * One shared main-looper handler, so removeCallbacks can cancel every pending deleteRunnable
     * post.
     */
    private val deleteHandler = Handler(Looper.getMainLooper())
    /**
     * True from a long press on the delete key until the finger lifts or the touch is cancelled.
     * deleteRunnable stops rescheduling itself once this is false.
     */
    private var isLongDeleting = false
    /**
     * Holds at most one description dialog. A new one dismisses the old one, and onDestroyView
     * dismisses whatever is left.
     */
    private var callDescriptionDialog: CallDescriptionDialog? = null
    /**
     * The observer still waiting for cold-start tip data. It is kept so that a repeated request
     * replaces the old observer instead of adding a second one.
     */
    private var coldTipObserver: Observer<List<TalkWarnPromptItem>?>? = null
    /**
     * Supplied from outside through setPhoneCallViewModel. While it is null, the description
     * dialog is not shown and the cold-tip request only shows a toast.
     */
    private var phoneCallViewModel: PhoneCallViewModel? = null
    /**
     * Opened on first use, so it must first be read after the fragment is attached. The paste
     * button reads its "clipboard_agreed" flag.
     */
    private val clipboardPrefs: SharedPreferences by lazy {
        requireContext().getSharedPreferences("clipboard_pref", android.content.Context.MODE_PRIVATE)
    }

    /** 系统录音权限请求：被永久拒绝时引导去设置页 */
    private val recordAudioPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) {
                // On a grant, the pending granted callback runs once, and then both callbacks are
                // cleared so a later result cannot replay them.
                pendingPermissionGrantedCallback?.invoke()
                pendingPermissionGrantedCallback = null
                pendingPermissionDeniedCallback = null
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                // A refusal with no rationale to show is handled as permanent. The callbacks are
                // kept so the settings dialog's cancel button can still run the denied one.
                showGoSettingsDialog()
            } else {
                // Refused but still askable: the denied callback runs, and then both callbacks are
                // cleared.
                pendingPermissionDeniedCallback?.invoke()
                pendingPermissionGrantedCallback = null
                pendingPermissionDeniedCallback = null
            }
        }

    /** 录音权限助手（延迟初始化） */
    private var audioPermissionHelper: LinphonePermissionHelper? = null
    /**
     * Creates the helper on first use and keeps it. If the host is MainActivity and exposes a
     * helper, that helper is reused and the two lambdas below are never built. Only a helper built
     * here runs the pending callbacks through its own results.
     */
    private fun getAudioPermissionHelper(): LinphonePermissionHelper {
        if (audioPermissionHelper == null) {
            val activity = requireActivity()
            // 优先复用 MainActivity 的助手
            audioPermissionHelper = if (activity is MainActivity) {
                activity.audioPermissionHelper
            } else {
                null
            } ?: LinphonePermissionHelper(
                activity,
                {
                    pendingPermissionGrantedCallback?.invoke()
                    pendingPermissionGrantedCallback = null
                    pendingPermissionDeniedCallback = null
                },
                {
                    // A refusal through the helper built here is also recorded through MMKVUtils
                    // before the denied callback runs.
                    MMKVUtils.markAudioPermissionDenied()
                    pendingPermissionDeniedCallback?.invoke()
                    pendingPermissionGrantedCallback = null
                    pendingPermissionDeniedCallback = null
                }
            )
        }
        // Safe to unwrap: both branches above assign a non-null helper.
        return audioPermissionHelper!!
    }

    /** 录音权限检查回调 */
    private var pendingPermissionGrantedCallback: (() -> Unit)? = null
    /**
     * A new request overwrites both callbacks. Every path that delivers a result clears them, so
     * each pair fires at most once.
     */
    private var pendingPermissionDeniedCallback: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        _binding = FragmentPhoneDialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupCallButton runs last. It calls presenter.checkCallCooldown, which can call back
        // into setCallButtonEnabled or updateCallCountdown, and by then every view they touch is
        // already set up.
        super.onViewCreated(view, savedInstanceState)
        setupPhoneNumberInput()
        setupKeypadClicks()
        setupDescription()
        setupCallButton()
    }

    /**
     * Needs an attached activity and throws otherwise.
     */
    override fun createPresenter(): DialContract.Presenter =
        DialPresenter(activity ?: throw IllegalStateException("Fragment not attached to Activity"))

    fun setPhoneCallViewModel(viewModel: PhoneCallViewModel) {
        phoneCallViewModel = viewModel
    }

    /**
     * Wires the number field: whitespace is stripped, the clear icon follows the text, the font is
     * resized on text and layout changes, and the clipboard restriction is applied.
     */
    private fun setupPhoneNumberInput() {
        binding.etPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, PHONE_NUMBER_TEXT_MAX_SIZE_SP)
        binding.ivPhoneNumberClear.setOnClickListener { binding.etPhoneNumber.setText("") }
        binding.etPhoneNumber.addTextChangedListener(object : TextWatcher {
            // setText inside afterTextChanged fires this watcher again. The flag makes that nested
            // call return at once.
            private var isFormatting = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (isFormatting) return
                val raw = s?.toString() ?: ""
                // For example, "12 34 5" becomes "12345", the field is reset to that text, and the
                // cursor is moved to its end.
                val filtered = raw.filter { !it.isWhitespace() }
                if (raw != filtered) {
                    isFormatting = true
                    binding.etPhoneNumber.setText(filtered)
                    binding.etPhoneNumber.setSelection(filtered.length)
                    isFormatting = false
                }
                // The clear icon is shown only while some non-whitespace text remains.
                binding.ivPhoneNumberClear.visibility = if (filtered.isEmpty()) View.GONE else View.VISIBLE
                adjustPhoneNumberTextSize(filtered)
            }
        })
        // Before the first layout the field width is 0 and adjustPhoneNumberTextSize returns
        // early. This listener sizes the text again once real bounds exist.
        binding.etPhoneNumber.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            adjustPhoneNumberTextSize(binding.etPhoneNumber.text?.toString() ?: "")
        }

        // 剪贴板粘贴权限限制
        ClipboardPermissionHelper.applyRestriction(clipboardPrefs, binding.etPhoneNumber)
    }

    /**
     * Measures the text at the maximum size and scales the size down by the ratio of free width to
     * text width, never below the minimum. For example, at density 3 the maximum is 105 px and the
     * minimum 75 px. With 600 px free and text measuring 800 px, the new size is 105 × 600 / 800 =
     * 78.75 px. Text measuring 1000 px would give 63 px, which is raised to 75 px and then does
     * not fit.
     */
    private fun adjustPhoneNumberTextSize(text: String) {
        val et = binding.etPhoneNumber
        val availableWidth = et.width - et.paddingStart - et.paddingEnd
        // Returns early until the field has been laid out with a positive inner width.
        if (availableWidth <= 0) return
        val maxTextSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            PHONE_NUMBER_TEXT_MAX_SIZE_SP,
            resources.displayMetrics
        )
        val minTextSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            PHONE_NUMBER_TEXT_MIN_SIZE_SP,
            resources.displayMetrics
        )
        val targetSizePx = if (text.isEmpty()) {
            maxTextSizePx
        } else {
            // The measurement uses a copy of the field's paint, so the live paint's size is left
            // unchanged.
            val paint = TextPaint(et.paint).apply { textSize = maxTextSizePx }
            val textWidth = paint.measureText(text)
            when {
                textWidth <= availableWidth -> maxTextSizePx
                else -> (maxTextSizePx * (availableWidth.toFloat() / textWidth)).coerceAtLeast(minTextSizePx)
            }
        }
        // Sizes within half a pixel of the current one are skipped, so repeated calls from the
        // layout listener do not keep resetting the text size.
        if (kotlin.math.abs(et.textSize - targetSizePx) > 0.5f) {
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSizePx)
        }
    }

    /**
     * The append runs the watcher, which filters the text and resizes it. The cursor is then moved
     * to the end.
     */
    private fun appendDigit(digit: Char) {
        binding.etPhoneNumber.append(digit.toString())
        binding.etPhoneNumber.setSelection(binding.etPhoneNumber.text?.length ?: 0)
    }

    private fun setupKeypadClicks() {
        binding.tvKey0.setOnClickListener { appendDigit('0') }
        binding.tvKey1.setOnClickListener { appendDigit('1') }
        binding.layoutKey2.setOnClickListener { appendDigit('2') }
        binding.layoutKey3.setOnClickListener { appendDigit('3') }
        binding.layoutKey4.setOnClickListener { appendDigit('4') }
        binding.layoutKey5.setOnClickListener { appendDigit('5') }
        binding.layoutKey6.setOnClickListener { appendDigit('6') }
        binding.layoutKey7.setOnClickListener { appendDigit('7') }
        binding.layoutKey8.setOnClickListener { appendDigit('8') }
        binding.layoutKey9.setOnClickListener { appendDigit('9') }
        binding.ivDeleteNumber.setOnClickListener { deleteOneDigit() }
        // A long press starts the repeating delete. Any queued run is removed first so that only
        // one chain is ever active, and returning true consumes the long click.
        binding.ivDeleteNumber.setOnLongClickListener {
            isLongDeleting = true
            deleteHandler.removeCallbacks(deleteRunnable)
            deleteHandler.post(deleteRunnable)
            true
        }
        // The touch listener ends a long delete on up or cancel. In every other case it returns
        // false, so normal click and long-click handling still happens.
        binding.ivDeleteNumber.setOnTouchListener { _, event ->
            if (isLongDeleting && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                isLongDeleting = false
                deleteHandler.removeCallbacks(deleteRunnable)
                true
            } else false
        }
        
        // 粘贴功能：读取剪贴板内容并替换原有输入
        binding.tvPaste.setOnClickListener {
            // Without the stored agreement, ClipboardPermissionHelper is asked first. If it
            // agrees, clipboard use is enabled on the field and the paste runs.
            if (!clipboardPrefs.getBoolean("clipboard_agreed", false)) {
                ClipboardPermissionHelper.checkAndRequest(
                    requireContext(), clipboardPrefs,
                    { ClipboardPermissionHelper.enableClipboard(binding.etPhoneNumber); performPaste() },
                    true
                )
            } else {
                performPaste()
            }
        }
    }

    /**
     * Replaces the whole input with the first clip item as text, and the watcher then strips any
     * whitespace. With no primary clip the field is left unchanged. If the item or its text is
     * null, the field is cleared. Any exception is swallowed and leaves the text as it was.
     */
    private fun performPaste() {
        try {
            val clipboard = requireContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (clipboard.hasPrimaryClip()) {
                val clip = clipboard.primaryClip
                val item = clip?.getItemAt(0)
                val text = item?.coerceToText(requireContext())?.toString() ?: ""
                binding.etPhoneNumber.setText(text)
                binding.etPhoneNumber.setSelection(binding.etPhoneNumber.text?.length ?: 0)
            }
        } catch (e: Exception) {
            // 忽略剪贴板读取错误
        }
    }

    /**
     * Deletes one character and then schedules itself again after DELETE_INTERVAL_MS. It keeps
     * rescheduling while the flag is set, even after the field is empty, where deleteOneDigit does
     * nothing.
     */
    private val deleteRunnable = object : Runnable {
        override fun run() {
            if (!isLongDeleting) return
            deleteOneDigit()
            deleteHandler.postDelayed(this, DELETE_INTERVAL_MS)
        }
    }

    /**
     * Always removes the last character, wherever the cursor is, and then puts the cursor at the
     * end. An empty field is left as it is.
     */
    private fun deleteOneDigit() {
        val current = binding.etPhoneNumber.text?.toString() ?: ""
        if (current.isNotEmpty()) {
            val newText = current.dropLast(1)
            binding.etPhoneNumber.setText(newText)
            binding.etPhoneNumber.setSelection(newText.length)
        }
    }

    private fun setupDescription() {
        // The description dialog opens only after the login check lets the action through.
        binding.tvDesc.setOnClickListener {
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                showDialDescriptionDialog()
            }
        }
    }

    /**
     * Sends the typed number to the presenter after the enabled, blank and login checks, then asks
     * for the current cooldown.
     */
    private fun setupCallButton() {
        binding.ivCall.setOnClickListener {
            // 禁用时拦截点击，不执行拨打逻辑
            if (!binding.ivCall.isEnabled) return@setOnClickListener
            val phone = binding.etPhoneNumber.text?.toString() ?: ""
            // A blank field does nothing, and no message is shown.
            if (phone.isBlank()) return@setOnClickListener
            LoginCheckHelper.checkAndNavigateToLogin(requireActivity()) {
                presenter.onCallClicked(phone)
            }
        }
        // The cooldown is checked here and again in onResume, so the countdown is correct both
        // after the first layout and after returning to the screen.
        presenter.checkCallCooldown()
    }

    override fun onResume() {
        super.onResume()
        presenter.checkCallCooldown()
    }

    /**
     * Enabling restores the call icon and clears the disabled background. Disabling changes only
     * the enabled and clickable flags, and the countdown visuals are left to updateCallCountdown.
     */
    override fun setCallButtonEnabled(enabled: Boolean) {
        binding.ivCall.isEnabled = enabled
        binding.ivCall.isClickable = enabled
        if (enabled) {
            binding.ivCallIcon.visibility = View.VISIBLE
            binding.tvCallCountdown.visibility = View.GONE
            binding.ivCall.setBackgroundResource(0)
        }
    }

    /**
     * Changes only the visuals, never the enabled state. For example, 12 shows "12s" over the
     * disabled background, and 0 or less restores the normal call icon.
     */
    override fun updateCallCountdown(sec: Int) {
        if (sec <= 0) {
            binding.tvCallCountdown.visibility = View.GONE
            binding.ivCallIcon.visibility = View.VISIBLE
            binding.ivCall.setBackgroundResource(0)
        } else {
            binding.tvCallCountdown.visibility = View.VISIBLE
            binding.ivCallIcon.visibility = View.GONE
            binding.tvCallCountdown.text = "${sec}s"
            binding.ivCall.setBackgroundResource(R.drawable.bg_call_disabled)
        }
    }

    /**
     * A blank or null msg falls back to the default permission text. Confirm opens
     * VipCenterActivity, and cancel only closes the dialog.
     */
    private fun showNoPermissionDialogInternal(msg: String? = null) {
        DialTipDialog.Builder(requireContext())
            .setTitle(getString(R.string.dialog_hint_title))
            .setContent(msg?.takeIf { it.isNotBlank() } ?: getString(R.string.dial_permission_dialog_content))
            .setCancelText(getString(R.string.dialog_cancel))
            .setCancelTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_desc_text))
            .setConfirmText(getString(R.string.common_go_check))
            .setConfirmTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_protocol_link))
            .setOnCancelClickListener { dialog -> dialog.dismiss() }
            .setOnConfirmClickListener { dialog ->
                dialog.context.startActivity(Intent(dialog.context, VipCenterActivity::class.java))
                dialog.dismiss()
            }
            .show()
    }

    /**
     * The cancel button, labelled as continue, closes the dialog and then lets the presenter carry
     * on with the call. Confirm opens VipCenterActivity instead.
     */
    private fun showLowCoinsDialogInternal(msg: String? = null) {
        DialTipDialog.Builder(requireContext())
            .setTitle(getString(R.string.dialog_hint_title))
            .setContent(msg?.takeIf { it.isNotBlank() } ?: getString(R.string.dial_low_coins_dialog_content))
            .setCancelText(getString(R.string.dial_low_coins_dialog_continue))
            .setCancelTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_desc_text))
            .setConfirmText(getString(R.string.common_go_check))
            .setConfirmTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_protocol_link))
            .setOnCancelClickListener { dialog ->
                dialog.dismiss()
                presenter.onContinueAfterLowCoins()
            }
            .setOnConfirmClickListener { dialog ->
                dialog.context.startActivity(Intent(dialog.context, VipCenterActivity::class.java))
                dialog.dismiss()
            }
            .show()
    }

    /**
     * A new dialog is always built, but it is shown only when a view model is set. The previous
     * dialog is dismissed after the new one is created, and the new one is kept in its place.
     */
    private fun showDialDescriptionDialog() {
        CallDescriptionDialog(requireContext(), viewLifecycleOwner, layoutInflater).apply {
            phoneCallViewModel?.let { show(it) }
        }.also {
            callDescriptionDialog?.dismiss()
            callDescriptionDialog = it
        }
    }

    /**
     * The View overloads without a msg use the default dialog text, and those with a msg pass it
     * on.
     */
    override fun showLowCoinsDialog() = showLowCoinsDialogInternal()

    override fun showLowCoinsDialog(msg: String?) = showLowCoinsDialogInternal(msg)

    override fun showNoPermissionDialog() = showNoPermissionDialogInternal()

    override fun showNoPermissionDialog(msg: String?) = showNoPermissionDialogInternal(msg)

    /**
     * The scene code name chosen by the user goes back to the presenter.
     */
    override fun showSceneSelectDialog(sections: List<SceneSelectDialog.SceneSection>) {
        SceneSelectDialog.Builder(requireContext())
            .setSections(sections)
            .setOnConfirmListener { sceneCodeName ->
                presenter.onSceneSelected(sceneCodeName)
            }
            .show()
    }

    /**
     * Confirming the warning hands control back to the presenter.
     */
    override fun showCallWarningDialog() {
        CallWarningDialog(requireContext()) {
            presenter.onWarningConfirmed()
        }.show()
    }

    override fun showCallColdTipDialog() {
        // Without a view model only a toast is shown, and the presenter gets no answer.
        val vm = phoneCallViewModel ?: run {
            Toaster.show(getString(R.string.error_fetch_data_retry))
            return
        }
        
        // 获取冷启动提示数据
        val promptItems = getValidWarnPromptItems(vm.warnPromptItems.value)
        // A null or empty list, after blank texts are removed, shows a toast and waits for data.
        // A single observer waits for the first non-empty emission, shows one dialog and then
        // removes itself.
        if (promptItems.isNullOrEmpty()) {
            // 数据为空，显示提示并等待数据加载
            Toaster.show(getString(R.string.error_fetch_data_retry))
            vm.setContext(requireContext())
            vm.loadWarnPromptItems()
            
            // 观察数据变化，数据加载后再显示dialog
            coldTipObserver?.let { vm.warnPromptItems.removeObserver(it) }
            val observer = object : Observer<List<TalkWarnPromptItem>?> {
                override fun onChanged(items: List<TalkWarnPromptItem>?) {
                    val validItems = getValidWarnPromptItems(items)
                    if (!validItems.isNullOrEmpty()) {
                        // The observer removes itself before showing the dialog, so later
                        // emissions cannot open a second one.
                        vm.warnPromptItems.removeObserver(this)
                        coldTipObserver = null
                        CallColdStartTipsDialog(
                            requireContext(),
                            { presenter.onColdTipConfirmed() },
                            validItems
                        ).show()
                    }
                }
            }
            coldTipObserver = observer
            // The observer is tied to the view lifecycle and is dropped when the view is
            // destroyed. An immediate delivery of the current empty or null value does nothing.
            vm.warnPromptItems.observe(viewLifecycleOwner, observer)
            return
        }
        
        CallColdStartTipsDialog(
            requireContext(),
            { presenter.onColdTipConfirmed() },
            promptItems
        ).show()
    }

    /**
     * Confirming the dialog reports back to the presenter.
     */
    override fun showCallFrequentlyDialog() {
        CallFrequentlyDialog.show(requireContext()) {
            presenter.onCallFrequentlyConfirmed()
        }
    }

    override fun showCallFrequentlyDialog(msg: String?, recoveryDate: String?) {
        CallFrequentlyDialog.show(requireContext(), msg, recoveryDate) {
            presenter.onCallFrequentlyConfirmed()
        }
    }

    /**
     * Shows the daily total limit. No presenter callback is attached to this dialog.
     */
    override fun showCallDailyTotalLimitDialog() {
        CallDailyLimitDialog.show(requireContext())
    }

    override fun showCallDailyTotalLimitDialog(msg: String?) {
        CallDailyLimitDialog.show(requireContext(), msg)
    }

    /**
     * The same-number daily limit, the weekly limit and the maintenance notices use
     * SimpleMessageDialog types. The msg overloads pass the text on as backendContent.
     */
    override fun showCallSameNumberDailyLimitDialog() {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_SAME_CONTACT_DAILY_LIMIT)
    }

    override fun showCallSameNumberDailyLimitDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_SAME_CONTACT_DAILY_LIMIT, backendContent = msg)
    }

    override fun showCallSameNumberWeeklyLimitDialog() {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_SAME_CONTACT_WEEKLY_LIMIT)
    }

    override fun showCallSameNumberWeeklyLimitDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_SAME_CONTACT_WEEKLY_LIMIT, backendContent = msg)
    }

    override fun showCallMaintenanceDialog() {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_MAINTENANCE_WINDOW)
    }

    override fun showCallMaintenanceDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.CALL_MAINTENANCE_WINDOW, backendContent = msg)
    }

    /**
     * Confirming the prohibited-call dialog reports back to the presenter.
     */
    override fun showCallProhibitedDialog() {
        CallsProhibitedDialog.show(requireContext()) {
            presenter.onCallProhibitedConfirmed()
        }
    }

    override fun showCallProhibitedDialog(msg: String?) {
        CallsProhibitedDialog.show(requireContext(), msg, onConfirm = {
            presenter.onCallProhibitedConfirmed()
        })
    }

    /**
     * The account-banned and phone-black dialogs both use the BACKEND_CUSTOM_MESSAGE type, so the
     * backend text is what tells them apart.
     */
    override fun showAccountBannedDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE, backendContent = msg)
    }

    override fun showLineBusyDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.LINE_BUSY, backendContent = msg)
    }

    override fun showPhoneBlackDialog(msg: String?) {
        SimpleMessageDialog.show(requireContext(), SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE, backendContent = msg)
    }

    // ==================== 带按钮配置的弹窗方法实现 ====================
    
    /**
     * 统一的弹窗显示方法，根据按钮配置构建弹窗
     *
     * @param title 弹窗标题
     * @param content 弹窗内容
     * @param buttonConfig 按钮配置
     */
    private fun showDialogWithButtonConfig(
        title: String,
        content: String,
        buttonConfig: DialogButtonConfig
    ) {
        // The config decides whether the cancel button appears and what both labels say, and a
        // null confirm label becomes the default OK text. The config's callback runs before the
        // dialog is dismissed.
        DialTipDialog.Builder(requireContext())
            .setTitle(title)
            .setContent(content)
            .setShowCancelBtn(buttonConfig.showCancelButton)
            .setCancelText(buttonConfig.cancelButtonText)
            .setConfirmText(buttonConfig.confirmButtonText ?: getString(R.string.dialog_btn_ok))
            .setCancelTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_desc_text))
            .setConfirmTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.login_protocol_link))
            .setOnCancelClickListener { dialog ->
                buttonConfig.onCancelClick?.invoke()
                dialog.dismiss()
            }
            .setOnConfirmClickListener { dialog ->
                buttonConfig.onConfirmClick?.invoke()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Both callbacks from the caller are replaced: cancel continues through the presenter and
     * confirm opens VipCenterActivity. Unlike the overloads without a config, a blank msg falls
     * back to ErrorCodeDialogContent's fallback text.
     */
    override fun showLowCoinsDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onCancelClick = { presenter.onContinueAfterLowCoins() },
            onConfirmClick = {
                val context = requireContext()
                context.startActivity(Intent(context, VipCenterActivity::class.java))
            }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    /**
     * Only the confirm action is replaced, with opening VipCenterActivity. The caller's cancel
     * callback is kept.
     */
    override fun showNoPermissionDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = {
                val context = requireContext()
                context.startActivity(Intent(context, VipCenterActivity::class.java))
            }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    /**
     * The recovery date is merged into the body by ErrorCodeDialogContent after the blank-msg
     * fallback is applied.
     */
    override fun showCallFrequentlyDialog(msg: String?, recoveryDate: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val baseContent = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        val content = ErrorCodeDialogContent.buildContentWithRecoveryDate(baseContent, recoveryDate)
        val title = getString(R.string.dialog_hint_title)
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    /**
     * Confirm is routed to onCallFrequentlyConfirmed here, as in the same-number, maintenance,
     * banned, line-busy and phone-black variants below. Cancel stays as the caller supplied it.
     */
    override fun showCallDailyTotalLimitDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showCallSameNumberDailyLimitDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showCallSameNumberWeeklyLimitDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showCallMaintenanceDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showAccountBannedDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showLineBusyDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    /**
     * The only config variant whose confirm is routed to onCallProhibitedConfirmed.
     */
    override fun showCallProhibitedDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallProhibitedConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    override fun showPhoneBlackDialog(msg: String?, buttonConfig: DialogButtonConfig) {
        val updatedConfig = buttonConfig.copy(
            onConfirmClick = { presenter.onCallFrequentlyConfirmed() }
        )
        val title = getString(R.string.dialog_hint_title)
        val content = msg?.takeIf { it.isNotBlank() } ?: ErrorCodeDialogContent.getFallbackContent(requireContext())
        showDialogWithButtonConfig(title, content, updatedConfig)
    }

    /**
     * A blank or null argument falls back to the field text, which may itself be empty. The number
     * is passed to CallActivity under "extra_phone_number".
     */
    override fun goCall(phoneNumber: String?) {
        val number = phoneNumber?.takeIf { it.isNotBlank() } ?: binding.etPhoneNumber.text?.toString() ?: ""
        startActivity(Intent(requireContext(), CallActivity::class.java).apply {
            putExtra("extra_phone_number", number)
        })
    }

    /**
     * 检查录音权限是否已授予
     */
    override fun checkRecordAudioPermission(): Boolean {
        // A plain check of the platform permission state. It never asks the user.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) == 
            PackageManager.PERMISSION_GRANTED
    }

    /**
     * 检查录音权限并执行回调
     * @param phoneNumber 电话号码
     * @param onGranted 权限授予后的回调
     */
    override fun checkRecordAudioPermissionAndProceed(phoneNumber: String, onGranted: () -> Unit) {
        // With the permission already held, onGranted runs synchronously. Otherwise a refusal runs
        // the no-op denied callback, so the call simply does not go ahead.
        if (checkRecordAudioPermission()) {
            // 已有权限，直接执行
            onGranted()
        } else {
            // 没有权限，保存回调并请求
            pendingPermissionGrantedCallback = { onGranted() }
            pendingPermissionDeniedCallback = { }
            // The result comes back through this callback: the shared helper's own onGranted is empty.
            getAudioPermissionHelper().checkAndRequestWithCallback { granted ->
                if (granted) pendingPermissionGrantedCallback?.invoke() else pendingPermissionDeniedCallback?.invoke()
                pendingPermissionGrantedCallback = null
                pendingPermissionDeniedCallback = null
            }
        }
    }

    /**
     * 显示录音权限申请对话框
     */
    override fun showRecordAudioPermissionDialog(onGranted: () -> Unit, onDenied: (() -> Unit)?) {
        // Both callbacks are stored before the request. They run only through the callbacks of the
        // helper built in getAudioPermissionHelper.
        pendingPermissionGrantedCallback = onGranted
        pendingPermissionDeniedCallback = onDenied
        getAudioPermissionHelper().checkAndRequest()
    }

    /**
     * 录音权限被永久拒绝时，引导用户前往应用设置页
     */
    private fun showGoSettingsDialog() {
        // Shown for a permanent refusal. Go settings opens this app's details page through a
        // "package:" URI, and cancel runs the denied callback.
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.permission_audio_denied_title))
            .setMessage(getString(R.string.permission_audio_denied_message))
            .setPositiveButton(getString(R.string.permission_go_settings)) { _, _ ->
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.parse("package:" + requireContext().packageName)
                startActivity(intent)
                // The outcome of the settings page is unknown here, so both callbacks are cleared
                // without running either.
                pendingPermissionGrantedCallback = null
                pendingPermissionDeniedCallback = null
            }
            .setNegativeButton(getString(R.string.dialog_cancel)) { dialog, _ ->
                dialog.dismiss()
                pendingPermissionDeniedCallback?.invoke()
                pendingPermissionGrantedCallback = null
                pendingPermissionDeniedCallback = null
            }
            .show()
    }

    /**
     * 填入号码；空白号码忽略
     */
    fun setPhoneNumber(phoneNumber: String) {
        // Blank input is ignored. Other whitespace is removed later by the watcher after setText.
        if (phoneNumber.isBlank()) return
        setPhoneNumberInternal(phoneNumber, 0)
    }

    /** 视图未就绪时每 100ms 重试一次，最多 30 次 */
    private fun setPhoneNumberInternal(phoneNumber: String, retryCount: Int) {
        // Posts the write to the view and checks the binding again inside the post, because the
        // view can be destroyed in between. If no view exists yet, it retries every 100 ms, 30
        // times, which is about 3 seconds, and then drops the number without notice.
        if (_binding != null && view != null) {
            view?.post {
                if (_binding != null) {
                    binding.etPhoneNumber.setText(phoneNumber)
                    binding.etPhoneNumber.setSelection(phoneNumber.length)
                }
            }
        } else if (retryCount < 30) {
            Handler(Looper.getMainLooper()).postDelayed(
                { setPhoneNumberInternal(phoneNumber, retryCount + 1) },
                100
            )
        }
    }

    /**
     * 去除空白后进入通话前置检查
     */
    fun startCall(phoneNumber: String) {
        // For example, " 12 34 " becomes "1234". Unlike the call button, this path skips the
        // enabled-button check and the login check.
        val number = phoneNumber.filter { !it.isWhitespace() }
        if (number.isNotBlank()) {
            presenter.onCallClicked(number)
        }
    }

    /**
     * 去除空白后交给 Presenter 的 proceedAfterPrecheck 继续处理
     */
    fun proceedAfterPrecheck(phoneNumber: String) {
        // Whitespace is stripped the same way, and a blank result is ignored before the presenter
        // is called.
        val number = phoneNumber.filter { !it.isWhitespace() }
        if (number.isNotBlank()) {
            presenter.proceedAfterPrecheck(number)
        }
    }

    override fun onDestroyView() {
        // The long delete is stopped before the binding is nulled, because deleteRunnable reads
        // the binding on every run.
        isLongDeleting = false
        deleteHandler.removeCallbacks(deleteRunnable)
        callDescriptionDialog?.dismiss()
        callDescriptionDialog = null
        _binding = null
        super.onDestroyView()
    }
    /**
     * 根据 orderNum 对预警提示项进行排序并过滤无效数据
     * @param items 原始预警提示项列表
     * @return 排序并过滤后的有效列表，输入为 null 时返回 null
     */
    private fun getValidWarnPromptItems(
        items: List<TalkWarnPromptItem>?
    ): List<TalkWarnPromptItem>? {
        // Sorts by orderNum first and then drops items with blank text. For example, orderNums 3,
        // 1, 2 with item 2 blank give 1, 3. A null input returns null, and the result can be an
        // empty list.
        return items?.sortedBy { it.orderNum }
            ?.filter { it.text.isNotBlank() }
    }
}
