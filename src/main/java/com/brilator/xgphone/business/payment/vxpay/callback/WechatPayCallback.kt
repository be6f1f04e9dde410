/*
 * Callback contract for reporting a WeChat Pay outcome: success, cancellation or an error message.
 */
package com.brilator.xgphone.business.payment.vxpay.callback

interface WechatPayCallback {
    fun onSuccess()

    fun onCancel()

    fun onError(message: String)
}
