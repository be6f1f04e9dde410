package com.brilator.xgphone.network.response.sms

/**
 * SMS产品分页信息
 *
 * @property totalCount 总记录数
 * @property pageCount 总页数
 * @property pageSize 每页大小
 * @property pageNumber 当前页码
 *
 * @see [com.brilator.xgphone.network.response.sms.SmsProductData]
 */
data class SmsProductPage(
    val totalCount: Int = 0,
    val pageCount: Int = 0,
    val pageSize: Int = 1,
    val pageNumber: Int = 1
)
