package com.brilator.xgphone.business.payment.vxpay

/**
 * 微信支付配置
 * 请根据您的微信支付商户信息修改这些值
 */
object WechatPayConfig {
    /**
     * 微信开放平台的AppID
     * 在微信开放平台(https://open.weixin.qq.com)创建移动应用后获得
     */
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * 微信支付商户号
     * 在微信支付商户平台(https://pay.weixin.qq.com)获得
     */
    const val MCH_ID = "YOUR_WECHAT_MCH_ID"

    /**
     * APIv3密钥
     * 在微信支付商户平台设置
     * 请妥善保管，不要泄露
     */
    const val API_V3_KEY = "YOUR_WECHAT_API_V3_KEY"

    /**
     * 商户私钥（PKCS8格式，Base64编码）
     * 这是私钥字符串（已移除头尾标记和换行符），不是文件路径
     * 请确保私钥字符串的准确性，移除所有换行符和空格
     */
    const val PRIVATE_KEY =
        "YOUR_WECHAT_MERCHANT_PRIVATE_KEY"
}
