/*
 * Defines string constants: call-state flags ("1" success, "0" failure) and Chinese event labels
 * for SIP registration, connection, exceptions, hang-ups and missed calls.
 */
package com.brilator.xgphone.business.call.linphone

/**
 * Linphone常量类
 */
object LinphoneConstants {
    // 通话状态
    const val CALL_STATE_SUCCESS = "1"
    const val CALL_STATE_FAIL = "0"
    
    // 通话事件
    const val CALL_EVENT_REGISTRATION = "SIP注册"
    const val SIP_CONNECT = "SIP接通"
    const val SIP_EXCEPTION = "SIP异常"
    const val CALLER_HANGSUP = "主叫挂断"
    const val RECEIVED_HANGSUP = "被叫挂断"
    const val RESPONSE_MISSED = "响应未接"
    const val CARRIER_VOICE_MISSED = "运营商语音未接"
    
}
