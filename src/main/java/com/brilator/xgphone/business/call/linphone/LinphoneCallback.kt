package com.brilator.xgphone.business.call.linphone

/**
 * Linphone回调接口
 * 用于处理Linphone相关事件
 */
interface LinphoneCallback {
    /**
     * 注册成功回调
     */
    fun onRegistrationOk()

    /**
     * 注册失败回调
     */
    fun onRegistrationFailed(reason: String)

    /**
     * 来电回调
     */
    fun onCallIncoming(callId: String, remoteUser: String)

    /**
     * 呼出回调
     */
    fun onCallOutgoing(callId: String, remoteUser: String)

    /**
     * 通话连接回调
     */
    fun onCallConnected(callId: String)

    /**
     * 通话结束回调
     */
    fun onCallEnded(callId: String, reason: String, isUserInitiated: Boolean)

    /**
     * 通话失败回调
     */
    fun onCallFailed(callId: String, error: String)
}
