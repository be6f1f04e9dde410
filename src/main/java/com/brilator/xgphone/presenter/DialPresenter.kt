/*
 * Drives a dial tap through to starting a call, branching on stored flags and gates before handing
 * off to the view. The flow is: debounce, audio permission on the view, a first-time/cold/warm
 * branch from MMKV flags, then a VIP-or-coin gate, then an async precheck, then scene selection, a
 * prohibition flag, the risk warning, a call-log write and goCall. Each dialog the view shows
 * reports back through an on...Confirmed or onSceneSelected callback, which resumes the flow using
 * the number held in lastDialNumber. Progress across sessions lives in the private
 * "dial_scene_pref" preferences (scene chosen, warning seen, call prohibited) and in MMKV keys
 * ("has_dialed_before", "is_cold_start", "last_call_end_time", "call_logs"). A separate cooldown
 * check greys out the dial button for three seconds after the last recorded hang-up.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.business.talk.precheck.BlockType
import com.brilator.xgphone.business.talk.precheck.CallPrecheckResult
import com.brilator.xgphone.business.talk.precheck.CallPrecheckUseCase
import com.brilator.xgphone.contract.DialContract
import com.brilator.xgphone.dialog.CallsProhibitedDialog
import com.brilator.xgphone.dialog.SceneSelectDialog
import com.brilator.xgphone.model.CallLogItem
import com.brilator.xgphone.model.ErrorCode
import com.brilator.xgphone.network.request.phoneCall.TalkSceneUseRequest
import com.brilator.xgphone.network.response.phoneCall.TalkSceneGroup
import com.brilator.xgphone.network.response.phoneCall.TalkSceneItem
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.CallAlertDialogHandler
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import com.brilator.xgphone.utils.TimeUtils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 电话拨号Presenter
 * 处理电话拨号的业务逻辑，包括预检、弹窗流程等
 *
 * 流程：防抖 → 录音权限 → 余额检查 → CallPrecheckUseCase 预检 → 场景选择/风险提示/冷启动提示 → goCall
 *
 * 设计思路：
 * 1. 早返回：任一环节失败立即终止，通过 checkViewAttached 安全回调 UI
 * 2. 接口规范：通过 Contract 接口明确 Presenter-View 通信契约
 * 3. 增强内聚：分离频率检查员、场景管理器、通话记录管理器
 */
class DialPresenter(context: android.content.Context) : BasePresenter<DialContract.View>(), DialContract.Presenter {

    // ===== 数据存储 =====

    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    /**
     * The application context is kept instead of the caller's context, so strings, the use case
     * and the repository do not hold an Activity.
     */
    private val appContext = context.applicationContext

    // ===== 业务组件 =====

    private val callPrecheckUseCase: CallPrecheckUseCase = CallPrecheckUseCase(appContext)
    /**
     * One repository instance is shared with SceneManager, which uses it to fetch and report talk
     * scenes.
     */
    private val phoneCallRepository: PhoneCallRepository = PhoneCallRepository(appContext)
    /**
     * SceneManager gets the same prefs as the presenter, so its scene_selected writes are seen by
     * proceedAfterPrechecks and handleFirstTimeUserFlow.
     */
    private val sceneManager = SceneManager(appContext, phoneCallRepository, prefs)
    /**
     * Reads and writes the call_prohibited flag in prefs; onCallProhibitedConfirmed clears the
     * same key directly.
     */
    private val callFrequencyChecker = CallFrequencyChecker(prefs)
    /**
     * Holds no state; each save re-reads and rewrites the whole "call_logs" string in MMKV.
     */
    private val callLogManager = CallLogManager()

    // ===== 状态变量 =====

    private var lastClickTime = 0L
    /**
     * The number for the flow in progress; dialog callbacks have no parameter for it, so they
     * resume from this field, and an empty or null value makes them do nothing.
     */
    private var lastDialNumber: String? = null
    /**
     * Only startBusinessFlow assigns it; onContinueAfterLowCoins reads it to choose between the
     * cold-start tip and the first-time flow.
     */
    private var isInColdStartFlow = false
    /**
     * Set to the newest precheck id, so a precheck result whose id no longer matches is ignored
     * when it arrives.
     */
    private var lastPrecheckTraceId: String? = null

    // 防抖时间（毫秒）- 防止快速连续点击
    private val DEBOUNCE_MS = 1000L

    /**
     * Builds the id from the current time, the source label and the last four characters of the
     * number, e.g. "5551234" with source "normal" gives "precheck_<ms>_normal_1234"; a blank
     * number gives the tail "na".
     */
    private fun newPrecheckTraceId(phoneNumber: String, source: String): String {
        val tail = phoneNumber.takeLast(4).ifBlank { "na" }
        return "precheck_${System.currentTimeMillis()}_${source}_$tail"
    }

    // ===== 用户操作入口 =====

    /**
     * 响应拨号按钮点击
     * @param phoneNumber 电话号码
     */
    override fun onCallClicked(phoneNumber: String) {
        // 防抖：防止快速连续点击
        val now = System.currentTimeMillis()
        // Example: taps at t and t+999 ms drop the second one; a tap at t+1000 ms goes through and
        // becomes the new reference time.
        if (now - lastClickTime < DEBOUNCE_MS) return
        lastClickTime = now

        // Whitespace is stripped, so "555 1234" and "5551234" are treated as the same number by
        // the stale-result check in proceedWithCallCheck.
        val cleanNumber = phoneNumber.filterNot { it.isWhitespace() }
        lastDialNumber = cleanNumber

        // Nothing happens when no view is attached, because the permission check lives on the
        // view.
        checkViewAttached { v ->
            // 先检查录音权限，通过后进入业务流程
            v.checkRecordAudioPermissionAndProceed(cleanNumber) {
                // Runs only from the view's permission callback, so the business flow never starts
                // without audio permission.
                startBusinessFlow(cleanNumber)
            }
        }
    }

    /**
     * 拨号前检查VIP到期情况与钻石余额
     *
     * 逻辑说明：
     * 1. 未获取到用户信息、终身VIP或VIP未到期，直接返回true（继续拨号）
     * 2. 已到期时，通过MMKVUtils中的black_alert_limit_coin和black_alert_warn_coin参数判断：
     *    - 钻石数量不超过limit：显示无权限弹窗
     *    - 钻石数量在limit和warn之间：显示低钻石确认弹窗
     *
     * @param normalizedNumber 规范化后的电话号码
     * @return true表示继续拨号，false表示已弹窗拦截
     */
    private fun checkCoinsBeforeCall(normalizedNumber: String): Boolean {
        // With no stored user info the gate is skipped and dialing continues.
        val userInfo = MMKVUtils.getUserInfo() ?: return true

        val now = System.currentTimeMillis()

        // A lifetime VIP or a VIP whose expiry time is still in the future skips the coin
        // thresholds.
        if (userInfo.forever || userInfo.vipExpiryDateMs > now) {
            return true
        }

        // A key that is absent reads as -1, which turns off the limit branch below.
        val limitFromConfig = if (MMKVUtils.contains("black_alert_limit_coin"))
            MMKVUtils.getInt("black_alert_limit_coin", -1) else -1
        val warnFromConfig = if (MMKVUtils.contains("black_alert_warn_coin"))
            MMKVUtils.getInt("black_alert_warn_coin", -1) else -1
        val currentGold = MMKVUtils.getUserGoldCount()

        // Example with limit 10 and warn 50: 10 coins shows the no-permission dialog, 11 to 49
        // coins shows the low-coin dialog, and 50 or more returns true.
        return if (limitFromConfig >= 0 && currentGold <= limitFromConfig) {
            checkViewAttached {
                it.showNoPermissionDialog(appContext.getString(R.string.dial_permission_dialog_content))
            }
            false
        } else if (warnFromConfig > 0 && (limitFromConfig.coerceAtLeast(0) + 1) <= currentGold && currentGold < warnFromConfig) {
            // onContinueAfterLowCoins resumes the flow if the user accepts this dialog.
            checkViewAttached { it.showLowCoinsDialog(null) }
            false
        } else {
            true
        }
    }

    /**
     * 统一业务决策入口：决定进入首次引导流程、冷启动提示流程还是正常预检流程
     *
     * @param normalizedNumber 规范化后的电话号码
     */
    private fun startBusinessFlow(normalizedNumber: String) {
        // Stored again because this runs from the permission callback, possibly after other taps
        // have changed the field.
        lastDialNumber = normalizedNumber

        // 1. 分流判断：判断用户类型
        val hasDialedBefore = MMKVUtils.getBoolean("has_dialed_before", false)

        // has_dialed_before is only set in onWarningConfirmed and proceedAfterScene, so a user
        // stays on the first-time path until they confirm the warning or reach goCall.
        if (!hasDialedBefore) {
            // 首次使用用户：未拨打过电话的新用户
            handleFirstTimeUserFlow(normalizedNumber)
            return
        }

        // 2. 老用户分流：判断是冷启动还是热启动
        isInColdStartFlow = MMKVUtils.getBoolean("is_cold_start", false)

        // For a cold start the tip dialog is shown first, and the precheck runs only once
        // onColdTipConfirmed is called.
        if (isInColdStartFlow) {
            // 冷启动用户：检查余额并显示冷启动提示
            if (checkCoinsBeforeCall(normalizedNumber)) {
                checkViewAttached { it.showCallColdTipDialog() }
            }
        } else {
            // 热启动用户：检查余额后执行通话预检
            if (checkCoinsBeforeCall(normalizedNumber)) {
                proceedWithCallCheck(normalizedNumber, "normal")
            }
        }
    }

    /**
     * 首次使用用户主流程
     *
     * @param skipCoinCheck 是否跳过余额检查（避免低钻流程重复弹窗）
     */
    private fun handleFirstTimeUserFlow(normalizedNumber: String, skipCoinCheck: Boolean = false) {
        // Stored so the scene and warning callbacks can continue with this number.
        lastDialNumber = normalizedNumber

        // 低余额已确认时跳过余额检查
        if (!skipCoinCheck && !checkCoinsBeforeCall(normalizedNumber)) return

        val sceneSelected = prefs.getBoolean(KEY_SCENE_SELECTED, false)
        val warningShown = prefs.getBoolean(KEY_WARNING_SHOWN, false)

        // The order is scene choice, then warning, then precheck; the onSceneSelected and
        // onWarningConfirmed callbacks pick up the next step.
        if (!sceneSelected) {
            sceneManager.loadAndShowDialog()
        } else if (!warningShown) {
            checkViewAttached { it.showCallWarningDialog() }
        } else {
            proceedWithCallCheck(normalizedNumber, "first_user")
        }
    }

    /**
     * 执行通话检查（预检 + 落地）
     */
    private fun proceedWithCallCheck(normalizedNumber: String, source: String = "unknown") {
        // Each call gets a new id and overwrites lastPrecheckTraceId, so only the latest precheck
        // is allowed to continue.
        val traceId = newPrecheckTraceId(normalizedNumber, source)
        lastPrecheckTraceId = traceId
        // Launched on the main dispatcher, so state fields and view calls are touched on the main
        // thread when the result comes back.
        CoroutineScope(Dispatchers.Main).launch {
            when (val result = callPrecheckUseCase.execute(normalizedNumber, traceId)) {
                is CallPrecheckResult.Allowed -> {
                    // A result for a number that is no longer the current dial is dropped.
                    if (traceId != lastPrecheckTraceId || normalizedNumber != lastDialNumber) return@launch
                    // The call time is recorded only after the stale check passes, so a dropped
                    // result does not count as a call.
                    callPrecheckUseCase.recordCallTime()
                    // 预检通过后进入收尾流程（通话记录落地与 UI 跳转）
                    proceedAfterPrechecks()
                }
                is CallPrecheckResult.Blocked -> {
                    // Blocked results are not checked for staleness and are always shown if the
                    // view is attached.
                    handleBlockedResult(result)
                }
            }
        }
    }

    // ===== 分层预检 =====

    /**
     * 预检通过后继续流程（场景选择 → 风险提示 → goCall）
     * @param phoneNumber 电话号码
     */
    @Throws(IOException::class)
    override fun proceedAfterPrecheck(phoneNumber: String) {
        // This public entry skips the use case: it normalizes the number the same way
        // onCallClicked does, records the call time and goes straight to the post-precheck steps.
        val cleanNumber = phoneNumber.filterNot { it.isWhitespace() }
        lastDialNumber = cleanNumber
        callPrecheckUseCase.recordCallTime()
        proceedAfterPrechecks()
    }

    /**
     * 处理预检拦截结果，将 BlockType 映射为对应的用户弹窗
     * 每种类型对应一个独立的私有方法，便于后续独立修改
     *
     * NETWORK_UNAVAILABLE（网络不可用）→ toast 提示检查网络后重试
     * CALL_TOO_FAST（操作过快）→ toast 提示
     * PHONE_BLACK（号码被限制）→ CallsProhibitedDialog
     * MAINTENANCE（系统维护）→ PHONE_LIMIT_MAINTENANCE 系统 Alert
     * INSUFFICIENT_COINS（余额不足）→ NOT_ENOUGH_COIN 系统 Alert
     * NO_PERMISSION（无权限）→ 无权限弹窗
     * ACCOUNT_BANNED（账户封禁）→ PHONE_LIMIT_ACCOUNT_BANNED 系统 Alert
     * CALL_FREQUENTLY（频繁呼叫）
     *   └─ PHONE_INFO / PHONE_WARNING：有 recoveryDate → showCallFrequentlyDialog，否则 → showLineBusyDialog（线路繁忙）
     *   └─ PHONE_OFTEN_CALL → showCallFrequentlyDialog（recoveryDate 缺失时使用 time）
     *   └─ 其他 → 系统 Alert
     * UNKNOWN（未知错误）→ toast 提示
     */
    fun handleBlockedResult(result: CallPrecheckResult.Blocked) {
        // With no view attached, a block produces no toast or dialog.
        checkViewAttached { v ->
            when (result.type) {
                BlockType.NETWORK_UNAVAILABLE -> handleNetworkUnavailable(v)
                BlockType.CALL_TOO_FAST -> handleCallTooFast(v)
                BlockType.PHONE_BLACK -> handlePhoneBlack(v, result)
                BlockType.MAINTENANCE -> handleMaintenance(v, result)
                BlockType.INSUFFICIENT_COINS -> handleInsufficientCoins(v, result)
                BlockType.ACCOUNT_BANNED -> handleAccountBanned(v, result)
                BlockType.NO_PERMISSION -> handleNoPermission(v, result)
                BlockType.CALL_FREQUENTLY -> handleCallFrequently(v, result)
                BlockType.UNKNOWN -> handleUnknownError(v, result)
            }
        }
    }

    /**
     * 获取通话被限制的展示文案：优先使用 result.message，其次 rawErrorCode，最后使用默认文案。
     * 余额不足时 message 缺失则使用钻石不足文案。
     */
    private fun getBlockedDisplayMessage(result: CallPrecheckResult.Blocked): String {
        // For insufficient coins rawErrorCode is never used; it falls back to the not-enough-coin
        // string.
        if (result.type == BlockType.INSUFFICIENT_COINS) {
            return result.message ?: appContext.getString(R.string.error_not_enough_coin)
        }

        // Example: with a null message and rawErrorCode "X", the raw code "X" itself becomes the
        // displayed text; the result is never null.
        return result.message
            ?: result.rawErrorCode
            ?: getDefaultMessage(result.type)
    }

    /**
     * 获取默认消息（当后端未返回具体消息时使用）
     */
    private fun getDefaultMessage(type: BlockType): String {
        // Only INSUFFICIENT_COINS and NO_PERMISSION have their own text; every other type,
        // including those handled by the else branch, uses the generic blocked string.
        return when (type) {
            BlockType.PHONE_BLACK -> appContext.getString(R.string.error_call_blocked_generic)
            BlockType.MAINTENANCE -> appContext.getString(R.string.error_call_blocked_generic)
            BlockType.INSUFFICIENT_COINS -> appContext.getString(R.string.error_not_enough_coin)
            BlockType.NO_PERMISSION -> appContext.getString(R.string.dial_permission_dialog_content)
            BlockType.ACCOUNT_BANNED -> appContext.getString(R.string.error_call_blocked_generic)
            BlockType.UNKNOWN -> appContext.getString(R.string.error_call_blocked_generic)
            else -> appContext.getString(R.string.error_call_blocked_generic)
        }
    }

    // 频率过快：操作过快 → 自动节流，不用弹窗
    private fun handleCallTooFast(view: DialContract.View) {
        // This block produces only a toast, with no dialog or callback.
        view.showToast(appContext.getString(R.string.call_too_fast_toast))
    }

    // 网络不可用：提示检查网络后重试
    private fun handleNetworkUnavailable(view: DialContract.View) {
        view.showToast(appContext.getString(R.string.error_check_network_retry))
    }

    // 号码被限制：展示限制原因、blackType 与恢复时间
    private fun handlePhoneBlack(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        // Confirming the dialog leaves state unchanged.
        val message = getBlockedDisplayMessage(result)
        CallsProhibitedDialog.show(
            context = view.getContext(),
            msg = message ?: getDefaultMessage(BlockType.PHONE_BLACK),
            blackType = result.blackType,
            recoveryDate = result.recoveryDate
        ) { /* 确认后不做额外操作 */ }
    }

    // 系统维护：PHONE_LIMIT_MAINTENANCE
    private fun handleMaintenance(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        // The error code decides how CallAlertDialogHandler presents the alert, and the resolved
        // text is passed as its message.
        val maintMsg = getBlockedDisplayMessage(result)
        CallAlertDialogHandler.showDialog(
            view = view,
            code = ErrorCode.PHONE_LIMIT_MAINTENANCE,
            customMessage = maintMsg
        )
    }

    // 无权限
    private fun handleNoPermission(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        val noPermMsg = getBlockedDisplayMessage(result)
        // This is the same view dialog that checkCoinsBeforeCall uses, but here the text can come
        // from the server.
        view.showNoPermissionDialog(noPermMsg ?: getDefaultMessage(BlockType.NO_PERMISSION))
    }

    // 余额不足
    private fun handleInsufficientCoins(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        // The message is already non-null here, with the not-enough-coin string as the fallback.
        val coinDisplayMsg = getBlockedDisplayMessage(result)
        CallAlertDialogHandler.showDialog(
            view = view,
            code = ErrorCode.NOT_ENOUGH_COIN,
            customMessage = coinDisplayMsg
        )
    }

    // 频繁呼叫：按后端错误码 PHONE_INFO / PHONE_WARNING / PHONE_OFTEN_CALL 区分弹窗
    private fun handleCallFrequently(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        // finalMessage is the text shared by every branch below.
        val callFreqMsg = getBlockedDisplayMessage(result)
        val finalMessage = callFreqMsg ?: getDefaultMessage(BlockType.CALL_FREQUENTLY)
        val recoveryDate = result.recoveryDate
        when {
            // PHONE_INFO / PHONE_WARNING：有恢复时间 → "呼叫频繁"弹窗，无恢复时间 → 线路繁忙弹窗
            result.errorCode == ErrorCode.PHONE_INFO || result.errorCode == ErrorCode.PHONE_WARNING -> {
                // A blank recovery date counts as missing, which leads to the line-busy dialog.
                if (!recoveryDate.isNullOrBlank()) {
                    view.showCallFrequentlyDialog(finalMessage, recoveryDate)
                } else {
                    // No recovery time is shown in this dialog.
                    view.showLineBusyDialog(finalMessage)
                }
            }
            // PHONE_OFTEN_CALL → "呼叫频繁"弹窗，无恢复时间时使用 time
            result.errorCode == ErrorCode.PHONE_OFTEN_CALL ->
                view.showCallFrequentlyDialog(finalMessage, recoveryDate ?: result.time)
            // 其他情况 → 按后端 errorCode 映射的系统 Alert
            else ->
                CallAlertDialogHandler.showDialog(
                    view = view,
                    code = result.errorCode ?: ErrorCode.PHONE_OFTEN_CALL_FREQUENTLY,
                    customMessage = finalMessage
                )
        }
    }

    // 账户封禁
    private fun handleAccountBanned(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        val banMsg = getBlockedDisplayMessage(result)
        // An account ban uses a fixed error code, whatever errorCode the result carries.
        CallAlertDialogHandler.showDialog(
            view = view,
            code = ErrorCode.PHONE_LIMIT_ACCOUNT_BANNED,
            customMessage = banMsg
        )
    }

    // 未知错误：使用拦截消息或默认「通话限制」文案展示 toast
    private fun handleUnknownError(view: DialContract.View, result: CallPrecheckResult.Blocked) {
        // Unknown blocks only show a toast, using the message or raw code if present.
        val unknownMsg = getBlockedDisplayMessage(result)
        view.showToast(unknownMsg ?: getDefaultMessage(BlockType.UNKNOWN))
    }

    // ===== 弹窗确认回调 =====

    override fun onWarningConfirmed() {
        // The flag is persisted before continuing, so later first-time or post-precheck passes
        // skip the warning.
        prefs.edit().putBoolean(KEY_WARNING_SHOWN, true).apply()
        val normalizedNumber = lastDialNumber
        if (!normalizedNumber.isNullOrEmpty()) {
            // Marks the user as having dialed, so the next tap takes the cold or warm branch in
            // startBusinessFlow.
            MMKVUtils.putBoolean("has_dialed_before", true)
            // Runs a new precheck instead of going straight to goCall, so the number is checked
            // again after the dialog.
            proceedWithCallCheck(normalizedNumber, "warning_confirmed")
        }
    }

    /**
     * Scenes are usually picked from the dialog that SceneManager.loadAndShowDialog fills;
     * reporting looks up the title in the map cached by that load.
     */
    override fun onSceneSelected(scene: String) {
        sceneManager.reportSelectedScene(scene)
        // The scene_selected flag and the chosen title are written together in one apply.
        prefs.edit().putBoolean(KEY_SCENE_SELECTED, true).putString(KEY_SCENE_VALUE, scene).apply()
        val normalizedNumber = lastDialNumber
        if (!normalizedNumber.isNullOrEmpty()) {
            // After a scene is chosen the warning comes next if it has not been seen; otherwise
            // the precheck runs again.
            if (!prefs.getBoolean(KEY_WARNING_SHOWN, false)) {
                checkViewAttached { it.showCallWarningDialog() }
            } else {
                proceedWithCallCheck(normalizedNumber, "scene_selected")
            }
        }
    }

    /**
     * The MMKV flag is cleared before continuing, so the next startBusinessFlow reads this user as
     * a warm start.
     */
    override fun onColdTipConfirmed() {
        MMKVUtils.putBoolean("is_cold_start", false)
        val normalizedNumber = lastDialNumber
        if (!normalizedNumber.isNullOrEmpty()) {
            proceedWithCallCheck(normalizedNumber, "cold_tip_confirmed")
        }
    }

    /**
     * 低钻石弹窗确认后继续通话流程
     * - 冷启动用户：继续展示冷启动提示
     * - 首次使用/其他用户：复用首次引导流程并跳过余额判断
     */
    override fun onContinueAfterLowCoins() {
        // A null or empty number ends the callback, since there is no flow to resume.
        val normalizedNumber = lastDialNumber ?: return
        if (normalizedNumber.isEmpty()) return
        // The branch follows the flag saved by the latest startBusinessFlow.
        if (isInColdStartFlow) {
            MMKVUtils.putBoolean("is_cold_start", false)
            checkViewAttached { it.showCallColdTipDialog() }
        } else {
            // skipCoinCheck prevents checkCoinsBeforeCall from showing the low-coin dialog again
            // for the same attempt.
            handleFirstTimeUserFlow(normalizedNumber, skipCoinCheck = true)
        }
    }

    /**
     * 频繁呼叫弹窗确认（当前无需额外处理，保持空实现）
     */
    override fun onCallFrequentlyConfirmed() {
    }

    /**
     * 通话禁止弹窗确认（清除禁止状态）
     */
    override fun onCallProhibitedConfirmed() {
        // Clears the flag that proceedAfterScene checks through callFrequencyChecker, so the next
        // dial is not stopped at that step.
        prefs.edit().putBoolean(KEY_CALL_PROHIBITED, false).apply()
    }

    // ===== 防按钮频繁点击 =====

    /**
     * 防按钮频繁点击 - 校验上次挂断时间至当前时间的间隔
     * 处理按钮置灰、倒计时、MMKV 读取
     * 规则：0~2999ms 置灰并显示倒计时；≥3000ms 正常拨打
     */
    override fun checkCallCooldown() {
        // The key is read here only; this class never writes the hang-up time.
        val lastEndTime = MMKVUtils.getLong("last_call_end_time", 0L)
        // A stored value of 0 or less means no hang-up has been recorded, and the button is
        // enabled at once.
        if (lastEndTime <= 0L) {
            checkViewAttached { it.setCallButtonEnabled(true) }
            return
        }

        // Example: a hang-up 500 ms ago gives elapsed 500, so startCooldown receives 2500.
        val elapsed = System.currentTimeMillis() - lastEndTime

        if (elapsed >= COOLDOWN_MS) {
            checkViewAttached { it.setCallButtonEnabled(true) }
            return
        }

        // The button stays disabled for the time left in the 3000 ms window.
        startCooldown(COOLDOWN_MS - elapsed)
    }

    /**
     * 启动冷却倒计时：按钮置灰，每 1 秒更新倒计时，归零后自动正常
     */
    private fun startCooldown(initialMs: Long) {
        // The handler is bound to the main looper, so each tick updates the view on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        var remainingMs = initialMs.coerceAtLeast(0L)
        // Seconds are rounded up, so 2500 ms shows 3.
        val initialSeconds = ((remainingMs + 999) / 1000).toInt()

        checkViewAttached {
            it.setCallButtonEnabled(false)
            it.updateCallCountdown(initialSeconds)
        }

        handler.postDelayed(object : Runnable {
            override fun run() {
                // Example with 2500 ms: the ticks leave 1500 (shows 2), then 500 (shows 1), then
                // -500, which enables the button and shows 0.
                remainingMs -= 1000
                if (remainingMs <= 0) {
                    checkViewAttached {
                        it.setCallButtonEnabled(true)
                        it.updateCallCountdown(0)
                    }
                    return
                }
                val seconds = ((remainingMs + 999) / 1000).toInt()
                checkViewAttached { it.updateCallCountdown(seconds) }
                // The runnable posts itself again for every tick until the time left reaches 0 or
                // less.
                handler.postDelayed(this, 1000)
            }
        }, 1000)
    }

    // ===== 后业务处理（预检通过后） =====

    /**
     * 预检通过后：场景选择 → 通话禁止检查 → 风险提示 → 通话记录 → goCall
     */
    private fun proceedAfterPrechecks() {
        // Without a number there is nothing to log or dial, so the flow stops silently.
        val normalizedNumber = lastDialNumber
        if (normalizedNumber.isNullOrEmpty()) {
            return
        }

        val sceneSelected = prefs.getBoolean(KEY_SCENE_SELECTED, false)

        if (!sceneSelected) {
            // When the scene list cannot be shown, SceneManager marks the scene as selected and
            // calls proceedAfterScene itself; otherwise onSceneSelected continues.
            sceneManager.loadAndShowDialog()
        } else {
            proceedAfterScene()
        }
    }

    private fun proceedAfterScene() {
        // A persisted prohibition stops the flow with the PHONE_WARNING alert before the warning
        // or the call.
        if (callFrequencyChecker.isCallProhibited()) {
            checkViewAttached {
                CallAlertDialogHandler.showDialog(it, ErrorCode.PHONE_WARNING, null, null)
            }
            return
        }

        // A first-time user who has not seen the warning ends here, and onWarningConfirmed
        // restarts from the precheck.
        val warningShown = prefs.getBoolean(KEY_WARNING_SHOWN, false)
        if (!warningShown) {
            checkViewAttached { it.showCallWarningDialog() }
            return
        }

        // The dial flag is set, then the call log is written, then the view is told to call; only
        // this path reaches goCall.
        MMKVUtils.putBoolean("has_dialed_before", true)
        callLogManager.saveCallLog(lastDialNumber)
        checkViewAttached { it.goCall(lastDialNumber) }
    }

    // ===== 频率检查 =====

    override fun setCallProhibited(prohibited: Boolean) {
        // Persists through CallFrequencyChecker into the same prefs key that proceedAfterScene
        // reads.
        callFrequencyChecker.setCallProhibited(prohibited)
    }

    // ===== 业务组件实现 =====

    /**
     * 场景管理器 - 处理 TalkScene 的获取、展示和上报。
     */
    inner class SceneManager(
        private val context: Context,
        val phoneCallRepository: PhoneCallRepository,
        private val prefs: SharedPreferences
    ) {
        /**
         * Maps scene title to item so a selected title can be turned into an item id when
         * reported; it is filled only by saveSceneItems.
         */
        private val sceneItemMap = mutableMapOf<String, TalkSceneItem>()

        /**
         * 获取场景列表并展示场景选择弹窗。
         * 无网络、请求失败、列表为空或出现异常时跳过场景选择。
         */
        fun loadAndShowDialog() {
            // The network check needs the view's context, so with no view attached nothing is
            // loaded or skipped.
            checkViewAttached { v ->
                if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                    skipSceneSelection()
                    return@checkViewAttached
                }

                // A failed request, null data, an empty list or an exception all lead to
                // skipSceneSelection, so the dial flow does not stall on scene loading.
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        // The repository call runs on the IO dispatcher and the result comes back
                        // to the main coroutine.
                        val response = withContext(Dispatchers.IO) {
                            phoneCallRepository.getTalkSceneDirect()
                        }
                        val sceneList = response.data
                        if (!response.isSuccess || sceneList == null) {
                            skipSceneSelection()
                            return@launch
                        }

                        // The map is cached before the sections are built, so it also holds items
                        // that are hidden from the dialog.
                        saveSceneItems(sceneList)
                        val sections = convertToSceneSections(sceneList)

                        if (sections.isEmpty()) {
                            skipSceneSelection()
                            return@launch
                        }

                        // The coroutine is already on Main; this switch changes nothing beyond
                        // that.
                        withContext(Dispatchers.Main) {
                            checkViewAttached { it.showSceneSelectDialog(sections) }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e, "SceneManager 获取使用场景列表异常，跳过场景选择")
                        skipSceneSelection()
                    }
                }
            }
        }

        /**
         * 跳过场景选择：scene_selected=true → proceedAfterScene()
         */
        fun skipSceneSelection() {
            // The flag is written only while a view is attached, so a detached view leaves scene
            // selection pending for a later dial.
            checkViewAttached {
                prefs.edit().putBoolean(KEY_SCENE_SELECTED, true).apply()
                this@DialPresenter.proceedAfterScene()
            }
        }

        /**
         * 缓存 TalkSceneItem 以便上传时获取对应 ID。
         */
        fun saveSceneItems(sceneGroups: List<TalkSceneGroup>) {
            // The map is cleared first, so only the latest load's items can be reported; an item
            // whose title repeats overwrites the earlier one.
            sceneItemMap.clear()
            sceneGroups.forEach { group ->
                group.sceneList.forEach { item ->
                    if (item.title.isNotEmpty()) {
                        sceneItemMap[item.title] = item
                    }
                }
            }
        }

        /**
         * 将 TalkSceneGroup 列表转换为 SceneSection 列表（用于对话框展示）。
         */
        fun convertToSceneSections(sceneGroups: List<TalkSceneGroup>): List<SceneSelectDialog.SceneSection> {
            // Items marked dis and empty titles are left out, and a group with no remaining titles
            // or an empty typeName is dropped entirely.
            return sceneGroups.mapNotNull { group ->
                val sceneTitles = group.sceneList
                    .filter { !it.dis }
                    .map { it.title }
                    .filter { it.isNotEmpty() }
                if (sceneTitles.isNotEmpty() && group.typeName.isNotEmpty()) {
                    SceneSelectDialog.SceneSection(group.typeName, sceneTitles)
                } else {
                    null
                }
            }
        }

        /**
         * 异步上报选择结果：phoneCallRepository.useTalkSceneDirect(request)。
         */
        fun reportSelectedScene(sceneTitle: String) {
            // A title not in the cached map is silently not reported.
            val item = sceneItemMap[sceneTitle] ?: return
            // The report runs in the background; its outcome only matters for logging when it
            // throws.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val request = TalkSceneUseRequest(item.id)
                    val response = withContext(Dispatchers.IO) {
                        phoneCallRepository.useTalkSceneDirect(request)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "SceneManager 场景选择上报异常")
                }
            }
        }
    }

    /**
     * 频率检查员 - 处理通话禁止状态的读取和设置。
     */
    private class CallFrequencyChecker(private val prefs: SharedPreferences) {

        /**
         * Defaults to false when the key has never been written.
         */
        fun isCallProhibited(): Boolean {
            return prefs.getBoolean(KEY_CALL_PROHIBITED, false)
        }

        fun setCallProhibited(prohibited: Boolean) {
            prefs.edit().putBoolean(KEY_CALL_PROHIBITED, prohibited).apply()
        }
    }

    /**
     * 通话记录管理器 - 处理通话记录的 MMKV 存储。
     */
    private class CallLogManager {

        /**
         * A null number writes nothing.
         */
        fun saveCallLog(phoneNumber: String?) {
            if (phoneNumber == null) return

            val now = TimeUtils.formatNow()
            val newItem = CallLogItem(
                name = phoneNumber,
                phoneNumber = phoneNumber,
                time = now
            )
            // An empty stored string is treated as no saved logs, so splitting does not produce a
            // blank entry.
            val raw = MMKVUtils.getString(KEY_CALL_LOGS, "").ifEmpty { null }

            val existing = raw
                ?.split(";;")
                ?.mapNotNull { CallLogItem.fromStorageString(it) }
                ?.toMutableList()
                ?: mutableListOf()
            // The new entry goes to the front, so the stored string lists the newest call first.
            existing.add(0, newItem)

            // Entries are joined with ";;", the same separator used to split them above; stored
            // entries that fromStorageString cannot parse are dropped in this rewrite.
            val newRaw = existing.joinToString(";;") { it.toStorageString() }
            MMKVUtils.putString(KEY_CALL_LOGS, newRaw)
        }
    }

    /**
     * The key constants are shared by the presenter and its nested helpers through this companion
     * object.
     */
    private companion object {
        private const val PREF_NAME = "dial_scene_pref"
        private const val KEY_SCENE_SELECTED = "scene_selected"
        private const val KEY_SCENE_VALUE = "scene_value"
        private const val KEY_WARNING_SHOWN = "warning_shown"
        private const val KEY_CALL_PROHIBITED = "call_prohibited"
        private const val KEY_CALL_LOGS = "call_logs"
        // 挂断后再次拨号的冷却时长（毫秒）
        private const val COOLDOWN_MS = 3000L
    }
}
