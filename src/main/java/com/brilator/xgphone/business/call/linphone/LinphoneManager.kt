/*
 * Wraps one Linphone Core for the app: init() creates and starts it, registerSipAccount() swaps in
 * a single UDP account for the given server, and startCall() dials a normalized number on the
 * registered or pre-set domain. Core listener events update shared mutable state (current call,
 * registration state, connect time, outgoing stage and the report flag) and pass on to an optional
 * LinphoneCallback and to CallEventReporter. Registration and connect reports are sent only while
 * needsRegistrationReport is set; startCall sets it, and a call end, a call error or release
 * clears it. After a call ends or fails, the Core is released 500 ms later unless a new dial has
 * begun, and init() must then run again.
 */
package com.brilator.xgphone.business.call.linphone

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brilator.xgphone.business.call.CallEventReporter
import com.brilator.xgphone.repository.PhoneCallRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import org.linphone.core.Address
import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.CallParams
import org.linphone.core.Core
import org.linphone.core.CoreListenerStub
import org.linphone.core.Factory
import org.linphone.core.MediaEncryption
import org.linphone.core.ProxyConfig
import org.linphone.core.RegistrationState
import org.linphone.core.TransportType

/**
 * LinphoneManager - SIP核心控制逻辑
 * 使用单例模式管理Linphone Core生命周期
 */
class LinphoneManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "SIP"

        @Volatile
        private var instance: LinphoneManager? = null

        /**
         * Double-checked locking on the companion. The application context is stored, so the
         * singleton never holds an Activity. Once the instance exists, the context passed to later
         * calls is ignored.
         */
        fun getInstance(context: Context): LinphoneManager {
            return instance ?: synchronized(this) {
                instance ?: LinphoneManager(context.applicationContext).also { instance = it }
            }
        }
    }

    /**
     * Null before init(), after a failed init() and after release(). Public methods either check
     * it through validateCoreInitialized or call through it with ?., which makes them no-ops.
     */
    private var core: Core? = null
    /**
     * release() clears this, so callers must call setCallback again after re-initializing.
     */
    private var callback: LinphoneCallback? = null

    // 通话事件上报Repository（懒加载）
    private val repository: PhoneCallRepository by lazy { PhoneCallRepository(context) }

    // SIP账号信息
    @Volatile
    private var currentSipInfo: SipInfo? = null

    // 注册状态
    @Volatile
    private var registrationState = RegistrationState.None

    // 当前通话
    private var currentCall: Call? = null

    // 标记挂断是否由主叫发起
    private var userInitiatedHangup = false

    // 最后注册消息
    private var lastRegistrationMessage: String? = null

    // 记录接通时间（用于判断是否已接通）
    private var connectedTimeMillis: Long = 0

    // 标记是否需要上报注册状态（只在真正发起呼叫后为true）
    private var needsRegistrationReport = false

    // 标记最后一次呼出阶段（用于区分振铃中和接通后连接异常）
    // "OutgoingInit" / "OutgoingRinging" / "OutgoingEarlyMedia" / "Connected"
    private var lastOutgoingStage: String = ""

    /**
     * Core 监听器
     */
    private val coreListener = object : CoreListenerStub() {
        override fun onRegistrationStateChanged(
            core: Core,
            proxyConfig: ProxyConfig,
            state: RegistrationState,
            message: String
        ) {
            // Events from any Core other than the current one are dropped. After release() the
            // field is null, so every late event fails this check.
            if (core != this@LinphoneManager.core) return

            // Every state is stored, including those ignored below, so isRegistered and
            // isRegistering always reflect the latest event.
            registrationState = state
            when (state) {
                RegistrationState.Ok -> handleRegistrationSuccess()
                RegistrationState.Failed -> handleRegistrationFailed(message)
                RegistrationState.Cleared -> {
                    // Dropping the account info means a later registerSipAccount with the same
                    // credentials is not skipped as a duplicate.
                    currentSipInfo = null
                }
                else -> { /* 其他状态忽略 */ }
            }
        }

        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State,
            message: String
        ) {
            if (core != this@LinphoneManager.core) return
            // A missing callId becomes an empty string, which handleCallConnected treats
            // specially.
            val callId: String = call.callLog.callId ?: ""

            when (state) {
                Call.State.IncomingReceived -> handleIncomingCall(call, callId,  call.remoteAddress?.asStringUriOnly() ?: "")
                // Both states route here, so a Progress event after Init resets the stage to
                // "OutgoingInit" and notifies the callback again.
                Call.State.OutgoingInit, Call.State.OutgoingProgress -> handleOutgoingCall(call, callId)
                Call.State.OutgoingRinging -> {
                    currentCall = call
                    lastOutgoingStage = "OutgoingRinging"
                    callback?.onCallOutgoing(callId, call.remoteAddress?.asStringUriOnly() ?: "")
                }
                Call.State.OutgoingEarlyMedia -> {
                    currentCall = call
                    lastOutgoingStage = "OutgoingEarlyMedia"
                    callback?.onCallOutgoing(callId, call.remoteAddress?.asStringUriOnly() ?: "")
                }
                // Both states reach handleCallConnected. The non-zero connectedTimeMillis it sets
                // makes the second one a no-op, so a connect is reported once per call.
                Call.State.Connected, Call.State.StreamsRunning -> {
                    lastOutgoingStage = "Connected"
                    handleCallConnected(call, callId)
                }
                Call.State.End -> handleCallEnded(call, callId)
                // The stage is passed before handleCallError clears it, so the error can be
                // labelled by how far the call got.
                Call.State.Error -> handleCallError(call, callId, lastOutgoingStage)
                // Only the call reference is cleared here. The other per-call fields are reset by
                // the End or Error handlers.
                Call.State.Released -> currentCall = null
                else -> { /* 其他状态忽略 */ }
            }
        }
    }

    /**
     * 处理注册成功
     */
    private fun handleRegistrationSuccess() {
        // 上报注册状态（仅在真正发起呼叫后才上报）
        if (needsRegistrationReport) {
            // -1 is passed through when no alert id has been stored.
            val alertId = MMKVUtils.getInt("last_call_alert_id", -1)
            CallEventReporter.reportRegistration(true, alertId = alertId)
        }
        callback?.onRegistrationOk()
    }

    /**
     * 处理注册失败
     */
    private fun handleRegistrationFailed(message: String) {
        // 上报注册状态（仅在真正发起呼叫后才上报）
        if (needsRegistrationReport) {
            val alertId = MMKVUtils.getInt("last_call_alert_id", -1)
            CallEventReporter.reportRegistration(false, 0, message, alertId = alertId)
        }
        callback?.onRegistrationFailed(message)
        // A registration failure is also surfaced as a call failure with an empty callId, so a
        // pending dial sees it.
        callback?.onCallFailed("", message)
    }

    /**
     * 处理来电（LinphoneManager不处理业务，只转发事件）
     */
    private fun handleIncomingCall(call: Call, callId: String, remoteAddress: String) {
        // LinphoneManager只保存call对象，不决定是否接听
        currentCall = call

        // 通知上层有来电
        callback?.onCallIncoming(callId, remoteAddress)
    }

    /**
     * 处理呼出
     */
    private fun handleOutgoingCall(call: Call, callId: String) {
        currentCall = call
        // The stage starts at "OutgoingInit". Ringing, early media and connect then advance it,
        // and handleCallError reads it.
        lastOutgoingStage = "OutgoingInit"

        // 设置CallEventReporter的callId
        CallEventReporter.setCallId(callId)

        // 通知上层呼出
        callback?.onCallOutgoing(callId, call.remoteAddress?.asStringUriOnly() ?: "")
    }

    /**
     * 处理通话接通
     */
    private fun handleCallConnected(call: Call, callId: String) {
        // 避免重复上报：只有在呼叫发起后才上报接通
        if (!needsRegistrationReport || connectedTimeMillis > 0) {
            // Skips a connect on a call not started by startCall, or one already reported. For
            // example, StreamsRunning arriving after Connected finds connectedTimeMillis > 0 and
            // returns here.
            return
        }

        // 参数callId为空但当前通话已有callId时，不重复上报
        if (callId.isEmpty()) {
            // With an empty event callId, the connect counts only if the current call also has no
            // callId. Otherwise this event is treated as a repeat.
            val existingCallId = currentCall?.callLog?.callId ?: ""
            if (existingCallId.isNotEmpty()) {
                return
            }
        }

        // A non-zero value marks the call as answered. handleCallError uses it to choose between a
        // call-error and a dial-error report.
        connectedTimeMillis = System.currentTimeMillis()
        CallEventReporter.reportConnected(callId)
        callback?.onCallConnected(callId)
    }

    /**
     * 处理通话结束
     */
    private fun handleCallEnded(call: Call, callId: String) {
        // 判断挂断来源
        val hangupReason = if (userInitiatedHangup) "主叫挂断" else "被叫挂断"

        // 重置通话状态
        currentCall = null
        // These are reset before reporting, so a new startCall made from inside the callback
        // begins with clean state.
        connectedTimeMillis = 0
        needsRegistrationReport = false
        lastOutgoingStage = ""

        // 上报挂断事件
        CallEventReporter.reportHangup(callId, hangupReason)
        callback?.onCallEnded(callId, hangupReason, userInitiatedHangup)
        // The flag is cleared only after the callback, so the callback still receives the value
        // that chose hangupReason.
        userInitiatedHangup = false

        // 延迟释放Core
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs on the main looper 500 ms later. If startCall has raised
            // needsRegistrationReport, or a new call is set, in the meantime, the Core is kept.
            // Note that release() also drops the callback.
            if (currentCall == null && !needsRegistrationReport) release()
        }, 500)
    }

    /**
     * 处理通话错误（添加详细错误日志）
     */
    private fun handleCallError(call: Call, callId: String, stage: String) {
        val errorInfo = call.errorInfo
        // -1 when there is no error info. The reason falls back from the sub-error reason, to the
        // call's reason, to "Unknown".
        val errorCode = errorInfo?.protocolCode ?: -1
        val reasonName = call.errorInfo?.subErrorInfo?.reason?.name
            ?: call.reason?.name ?: "Unknown"
        val phrase = call.errorInfo?.phrase ?: ""

        LogUtils.e(TAG, "[通话异常] callId=$callId, code=$errorCode, reason=$reasonName, phrase=$phrase")

        // 重置通话状态
        currentCall = null
        needsRegistrationReport = false
        userInitiatedHangup = false
        lastOutgoingStage = ""

        // 判断是呼叫失败还是已接通后异常
        val wasConnected = connectedTimeMillis > 0
        // Read before being cleared, so the branch below knows whether this failure came after an
        // answer.
        connectedTimeMillis = 0

        // Example: an error while stage is "OutgoingRinging" and connectedTimeMillis is 0 goes to
        // reportDialError with the ringing-stage message. The same error after Connected goes to
        // reportCallError instead.
        if (wasConnected) {
            // 呼叫已接通后发生连接异常
            CallEventReporter.reportCallError(callId, errorCode, reasonName)
        } else {
            // 未接通时连接失败，按呼出阶段区分
            val errorMsg = when (stage) {
                "OutgoingRinging" -> "响应未接"
                "OutgoingEarlyMedia" -> "运营商语音未接"
                else -> "SIP异常"
            }
            // Stages other than ringing and early media, including "OutgoingInit" and the empty
            // stage, get the generic SIP message.
            CallEventReporter.reportDialError(callId, errorCode, reasonName, errorMsg)
        }

        // 回调通知上层
        callback?.onCallFailed(callId, "SIP异常")

        // 延迟释放Core
        Handler(Looper.getMainLooper()).postDelayed({
            // Same delayed release as after a normal end, kept only if a new dial or call has
            // started within 500 ms.
            if (currentCall == null && !needsRegistrationReport) release()
        }, 500)
    }

    /**
     * 初始化 Linphone Core
     */
    @Synchronized
    fun init() {
        // @Synchronized plus this check make repeated init() calls no-ops while a Core exists.
        if (core != null) {
            return
        }

        try {
            // No config or factory-config paths are passed. The listener is added before start(),
            // so events raised during startup are received.
            core = Factory.instance().createCore(null, null, context).apply {
                // 添加监听器
                addListener(coreListener)

                // 配置音频参数
                configureAudioParams(this)

                // 启动 Core
                start()
            }
        } catch (e: Exception) {
            // On failure core stays null, so later register and call attempts stop at
            // validateCoreInitialized.
            LogUtils.e(TAG, "[初始化] Core 创建失败", e)
        }
    }

    /**
     * 配置音频参数
     */
    private fun configureAudioParams(core: Core) {
        val audioConfig = LinphoneConfig.AudioConfig

        // 启用回声消除
        configureEchoCancellation(core, audioConfig)

        // 配置噪声抑制
        configureNoiseGate(core, audioConfig)

        // 配置 Jitter Buffer
        configureJitterBuffer(core, audioConfig)
    }

    /**
     * 配置回声消除
     */
    private fun configureEchoCancellation(core: Core, audioConfig: LinphoneConfig.AudioConfig) {
        try {
            // The filter name is set only when the flag equals 1. Any other value leaves the
            // Core's own echo-canceller setting unchanged.
            if (audioConfig.ECHO_CANCELLATION == 1) {
                // 启用回声消除
                core.echoCancellerFilterName = audioConfig.EC_FILTER_NAME
            }
        } catch (e: Exception) {
            LogUtils.w(TAG, "Failed to configure echo cancellation", e)
        }
    }

    /**
     * 配置噪声抑制
     */
    private fun configureNoiseGate(core: Core, audioConfig: LinphoneConfig.AudioConfig) {
    }

    /**
     * 配置 Jitter Buffer
     */
    private fun configureJitterBuffer(core: Core, audioConfig: LinphoneConfig.AudioConfig) {
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: LinphoneCallback?) {
        this.callback = callback
    }

    /**
     * 预置 SIP 凭证：注册前同步写入 LinphoneConfig，未注册账号时拨号域名取自此处
     */
    fun prepareSipCredentials(vosServer: String, vosName: String, vosPwd: String) {
        // Written before registration. getSipDomain falls back to SIP_DOMAIN when no account has
        // been registered, so a call can be dialed on this domain.
        LinphoneConfig.SIP_DOMAIN = vosServer
        LinphoneConfig.SIP_USERNAME = vosName
        LinphoneConfig.SIP_PASSWORD = vosPwd
    }

    /**
     * 注册 SIP 账号（包含验证逻辑）
     */
    fun registerSipAccount(vosServer: String, vosName: String, vosPwd: String) {
        if (!validateCoreInitialized()) return
        // Blank server, name or password stops registration silently, with a log line but no
        // callback.
        if (!validateSipCredentials(vosServer, vosName, vosPwd)) return

        try {
            val newSipInfo = SipInfo(vosServer, vosName, vosPwd)

            // 避免重复注册
            if (skipDuplicateRegistration(newSipInfo)) {
                // Skipped only when the same triple is already registered Ok. A registration still
                // in Progress or Failed is redone.
                return
            }

            val (sipDomain, sipPort) = parseServerAddress(vosServer)

            // 清理旧账号和认证信息
            clearOldAccounts()

            // 创建SIP地址
            val identityAddress = createIdentityAddress(vosName, sipDomain)
            val serverAddress = createProxyAddress(sipDomain, sipPort)

            // 添加认证信息
            addAuthInfo(vosName, vosPwd, sipDomain)

            // 创建并注册账号
            createAndAddAccount(identityAddress, serverAddress)

            currentSipInfo = newSipInfo
            // Progress is set by hand. The listener later replaces it with Ok or Failed from the
            // server's answer.
            registrationState = RegistrationState.Progress
        } catch (e: Exception) {
            // On an exception the state becomes Failed and the callback is told.
            registrationState = RegistrationState.Failed
            LogUtils.e(TAG, "[注册] 账号注册失败", e)
            // The message is the exception text, for example from the address or account helpers
            // below.
            callback?.onRegistrationFailed(e.message ?: "Unknown error")
        }
    }

    /**
     * 验证Core是否已初始化
     * @return true: 已初始化, false: 未初始化
     */
    private fun validateCoreInitialized(): Boolean {
        if (core == null) {
            LogUtils.e(TAG, "Core not initialized, call init() first")
            return false
        }
        return true
    }

    /**
     * 验证 SIP 凭证是否有效
     * @return true: 有效, false: 无效
     */
    private fun validateSipCredentials(vosServer: String, vosName: String, vosPwd: String): Boolean {
        if (vosServer.isBlank() || vosName.isBlank() || vosPwd.isBlank()) {
            LogUtils.e(TAG, "SIP credentials are empty")
            return false
        }
        return true
    }

    /**
     * 检查是否需要跳过重复注册
     * @return true: 需要跳过, false: 需要注册
     */
    private fun skipDuplicateRegistration(newSipInfo: SipInfo): Boolean {
        // SipInfo is a data class, so equality compares server, name and password.
        return currentSipInfo == newSipInfo && registrationState == RegistrationState.Ok
    }

    /**
     * 解析服务器地址
     * @return Pair<域名, 端口>
     */
    private fun parseServerAddress(vosServer: String): Pair<String, Int> {
        val parts = vosServer.split(":")
        val sipDomain = parts[0]
        // A missing or non-numeric port falls back to 5060; "host:abc" gives ("host", 5060). Text
        // after a second colon is ignored.
        val sipPort = if (parts.size > 1) parts[1].toIntOrNull() ?: 5060 else 5060
        return Pair(sipDomain, sipPort)
    }

    /**
     * 清理旧账号和认证信息
     */
    private fun clearOldAccounts() {
        // 删除旧账号
        core?.accountList?.forEach { account ->
            core?.removeAccount(account)
        }
        // 清理旧认证信息
        core?.authInfoList?.forEach { authInfo ->
            core?.removeAuthInfo(authInfo)
        }
    }

    /**
     * 创建身份地址
     * @throws IllegalArgumentException 当地址创建失败时
     */
    private fun createIdentityAddress(username: String, domain: String): Address {
        val identityString = "sip:$username@$domain"
        return Factory.instance().createAddress(identityString)
            ?: throw IllegalArgumentException("Failed to create identity address: $identityString")
    }

    /**
     * 创建代理地址
     * @throws IllegalArgumentException 当地址创建失败时
     */
    private fun createProxyAddress(domain: String, port: Int): Address {
        val proxyString = "sip:$domain:$port"
        val serverAddress = Factory.instance().createAddress(proxyString)
            ?: throw IllegalArgumentException("Failed to create proxy address: $proxyString")
        serverAddress.transport = TransportType.Udp
        return serverAddress
    }

    /**
     * 添加认证信息
     */
    private fun addAuthInfo(username: String, password: String, domain: String) {
        // The username is also used as the user id, and ha1 and realm are left null, so
        // credentials apply to any realm on this domain.
        val authInfo = Factory.instance().createAuthInfo(
            username,
            username,
            password,
            null,
            null,
            domain
        )
        core?.addAuthInfo(authInfo)
    }

    /**
     * 创建并添加账号
     * @throws IllegalArgumentException 当参数创建失败时
     */
    private fun createAndAddAccount(identityAddress: Address, serverAddress: Address) {
        val accountParams = core?.createAccountParams()
            ?: throw IllegalArgumentException("Failed to create AccountParams")

        accountParams.apply {
            this.identityAddress = identityAddress
            this.serverAddress = serverAddress
            // Registration expiry in seconds, so the Core refreshes the registration within an
            // hour.
            expires = 3600
            registerEnabled = true
        }

        val account = core?.createAccount(accountParams)
            ?: throw IllegalArgumentException("Failed to create Account")

        core?.addAccount(account)
        // Becoming the default makes outgoing calls use this account's identity and proxy.
        core?.defaultAccount = account
    }

    /**
     * 检查是否已注册
     */
    fun isRegistered(): Boolean {
        return registrationState == RegistrationState.Ok
    }

    /**
     * 检查是否正在注册
     */
    fun isRegistering(): Boolean {
        return registrationState == RegistrationState.Progress
    }

    /**
     * 检查是否在通话中
     */
    fun isInCall(): Boolean {
        // True from the invite, or any incoming or outgoing state, until End, Error, Released or
        // release() clears currentCall.
        return currentCall != null
    }

    /**
     * 获取当前 SIP 配置信息
     */
    internal fun getCurrentSipInfo(): SipInfo? {
        return currentSipInfo
    }

    /**
     * 获取当前注册状态
     */
    fun getRegistrationState(): RegistrationState {
        return registrationState
    }

    /**
     * 获取当前通话对象
     */
    fun getCurrentCall(): Call? {
        return currentCall
    }

    /**
     * 发起呼叫（包含验证逻辑）
     */
    fun startCall(phoneNumber: String) {
        // 标记需要上报注册状态
        needsRegistrationReport = true
        // The flag and timer are reset before the checks below, so they stay in this state even
        // when a check returns early.
        connectedTimeMillis = 0

        if (!validateCoreInitialized()) {
            callback?.onCallFailed("", "Core not initialized")
            return
        }

        if (phoneNumber.isBlank()) {
            callback?.onCallFailed("", "Phone number is empty")
            return
        }

        try {
            // Runs before the invite, so the reporter is reset and optionally given a registration
            // report before the OutgoingInit event sets its callId.
            configureCallEventReporter()
            val formattedPhoneNumber = normalizePhoneNumber(phoneNumber)
            val sipDomain = getSipDomain()
            val remoteAddress = createRemoteAddress(formattedPhoneNumber, sipDomain)
            val callParams = prepareCallParams()
            initiateCall(remoteAddress, callParams, phoneNumber)
        } catch (e: Exception) {
            // Any failure from the address, params or invite helpers reaches the callback with an
            // empty callId.
            callback?.onCallFailed("", e.message ?: "Unknown error")
        }
    }

    /**
     * 配置呼叫事件上报器
     */
    private fun configureCallEventReporter() {
        val alertId = MMKVUtils.getInt("last_call_alert_id", -1)
        // Without a stored alert id, the reporter keeps its previous configuration.
        if (alertId != -1) {
            CallEventReporter.configureWithRepository(
                repo = repository,
                alertId = alertId
            )
            CallEventReporter.reset()
            // An account that is already Ok will raise no new registration event for this call, so
            // success is reported here directly.
            if (registrationState == RegistrationState.Ok) {
                CallEventReporter.reportRegistration(success = true)
            }
        }
    }

    /**
     * 获取 SIP 域名
     */
    private fun getSipDomain(): String {
        val sipInfo = currentSipInfo
        if (sipInfo != null) {
            return sipInfo.vosServer.split(":")[0]
        }
        return LinphoneConfig.SIP_DOMAIN.split(":")[0]
    }

    /**
     * 创建远端地址
     * @throws IllegalArgumentException 当地址创建失败时
     */
    private fun createRemoteAddress(phoneNumber: String, domain: String): Address {
        val sipUri = "sip:$phoneNumber@$domain"
        val address = Factory.instance().createAddress(sipUri)
            ?: throw IllegalArgumentException("Failed to create address from SIP URI: $sipUri")
        address.displayName = phoneNumber
        return address
    }

    /**
     * 安全地将 Address 转换为 String
     */
    private fun safeAddressToUri(address: Address?): String {
        return address?.let {
            runCatching { it.asStringUriOnly() }.getOrNull()
                ?: runCatching { it.asString() }.getOrNull()
                ?: it.toString()
        } ?: "null"
    }

    /**
     * 准备呼叫参数
     * @throws IllegalArgumentException 当参数创建失败时
     */
    private fun prepareCallParams(): CallParams {
        // Default params for a new call (the null argument), then made audio-only with no media
        // encryption.
        return core?.createCallParams(null)
            ?.apply {
                isVideoEnabled = false
                mediaEncryption = MediaEncryption.None
            }
            ?: throw IllegalArgumentException("Failed to create call params")
    }

    /**
     * 发起呼叫
     * @throws IllegalArgumentException 当地址发起失败时
     */
    private fun initiateCall(remoteAddress: Address, callParams: CallParams, phoneNumber: String) {
        // Stored at once, so isInCall() is true before the listener's OutgoingInit event arrives.
        currentCall = core?.inviteAddressWithParams(remoteAddress, callParams)
            ?: throw IllegalArgumentException("Failed to invite address")
    }

    /**
     * 规范化电话号码格式
     */
    private fun normalizePhoneNumber(phoneNumber: String): String {
        // Examples: "+8613812345678", "008613812345678" and "8613812345678" (13 chars, longer than
        // 10) all become "13812345678". "86123" is too short and keeps its prefix.
        var number = phoneNumber.trim()

        // 移除国际区号前缀
        when {
            number.startsWith("+86") -> number = number.substring(3)
            number.startsWith("0086") -> number = number.substring(4)
            number.startsWith("86") && number.length > 10 -> number = number.substring(2)
        }

        // 只保留数字
        return number.replace(Regex("[^0-9]"), "")
    }

    /**
     * 设置静音
     */
    fun setMute(muted: Boolean) {
        // No-op when there is no current call.
        currentCall?.setMicrophoneMuted(muted)
    }

    /**
     * 设置扬声器
     * 使用AudioDevice API切换输出设备
     */
    fun setSpeaker(enabled: Boolean) {
        // No-op before init() or after release().
        val core = this.core ?: return

        val audioDevices = core.audioDevices

        // 获取音频设备 - 分别用独立变量来明确类型
        val speakerDevice: AudioDevice? =
            audioDevices.firstOrNull { it.type == AudioDevice.Type.Speaker }

        val earpieceDevice: AudioDevice? =
            audioDevices.firstOrNull { it.type == AudioDevice.Type.Earpiece }

        when {
            // When the requested device type is not present, the output device is left unchanged.
            enabled && speakerDevice != null -> {
                core.outputAudioDevice = speakerDevice
            }
            !enabled && earpieceDevice != null -> {
                core.outputAudioDevice = earpieceDevice
            }
        }
    }

    /**
     * 挂断通话
     */
    fun hangup() {
        if (currentCall != null) {
            // 标记为主叫发起的挂断
            userInitiatedHangup = true
            // 调用terminate()挂断，上报由End回调处理
            currentCall?.terminate()
        } else {
            // 没有通话，直接重置标志
            userInitiatedHangup = false
        }
    }

    /**
     * 释放资源
     */
    @Synchronized
    fun release() {
        // All per-call and registration state is reset, so the next init() and registration start
        // from scratch.
        currentCall?.terminate()
        currentCall = null
        currentSipInfo = null
        registrationState = RegistrationState.None
        lastRegistrationMessage = null
        connectedTimeMillis = 0
        needsRegistrationReport = false
        lastOutgoingStage = ""

        core?.removeListener(coreListener)
        core?.stop()
        // With core null, any event that still arrives fails the identity check in the listener.
        core = null

        // The callback is cleared here too, including by the delayed release after a call, so
        // callers must set it again.
        callback = null
    }

    /**
     * SIP配置信息数据类
     */
    data class SipInfo(
        val vosServer: String,
        val vosName: String,
        val vosPwd: String
    )
}
