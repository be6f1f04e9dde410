package com.brilator.xgphone.utils

/**
 * 协议链接常量
 */
object AgreementUrls {
    /** 注册协议（用户协议） */
    const val USER_AGREEMENT = "https://agreement.example/agreement/app/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"
    /** 隐私政策 */
    const val PRIVACY_POLICY = "https://agreement.example/agreement/app/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"
    /** 订阅协议 */
    const val SUBSCRIBE_AGREEMENT = "https://agreement.example/agreement/app/%E8%AE%A2%E9%98%85%E5%8D%8F%E8%AE%AE.html"
    /** 实名认证服务协议 */
    const val REALNAME_AGREEMENT = "https://agreement.example/agreement/app/%E5%AE%9E%E5%90%8D%E8%AE%A4%E8%AF%81%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html"
}
