package com.brilator.xgphone.business.payment.alipay.callback

/**
 * 支付宝支付回调
 */
interface AlipayPayCallback {
    /**
     * 支付成功
     */
    fun onSuccess()

    /**
     * 支付失败
     */
    fun onError(message: String)

    /**
     * 支付取消
     */
    fun onCancel()
}
