package com.brilator.xgphone.network.response.sms

/**
 * SMS产品数据
 *
 * @property page 分页信息
 * @property list 产品列表
 */
data class SmsProductData(
    val page: SmsProductPage = SmsProductPage(),
    val list: List<SmsProductItem> = emptyList()
)
