package com.brilator.xgphone.business.payment.googlepay

/**
 * Google Play 支付配置常量
 */
object GooglePayConfig {
    /** 是否启用待处理购买 */
    const val ENABLE_PENDING_PURCHASES = true

    /**
     * 业务购买类型
     * - SUBSCRIBE 订阅
     * - ONCE 一次性商品
     */
    object BuyType {
        const val SUBSCRIBE = "SUBSCRIBE"
        const val ONCE = "ONCE"
    }

    /** Google Play 产品类型 */
    object GoogleProductType {
        /**
         * Values must equal Play Billing's ProductType.SUBS and ProductType.INAPP strings exactly,
         * lowercase included.
         */
        const val SUBS = "subs"
        const val INAPP = "inapp"
    }
    
}
