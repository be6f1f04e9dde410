package com.brilator.xgphone.network.response

/**
 * 联系我们接口返回
 */
data class ContactUsResponse(
    val wxName: String? = null,
    val wxPortraitUrl: String? = null,
    val wxQrcodeUrl: String? = null,
    val wxQrcodeInfo: String? = null,
    val wxServiceTime: String? = null,
    val email: String? = null,
    val localWxPortraitPath: String? = null,
    val localWxQrcodePath: String? = null
)
