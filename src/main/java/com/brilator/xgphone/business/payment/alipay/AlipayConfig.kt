package com.brilator.xgphone.business.payment.alipay

/**
 * 支付宝配置
 */
object AlipayConfig {
    /** 支付宝应用 ID */
    const val APP_ID = "YOUR_ALIPAY_APP_ID"
}
