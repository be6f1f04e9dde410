package com.brilator.xgphone.network.response.sms

/**
 * SMS充值明细数据
 *
 * @property page 分页信息
 * @property list 充值记录列表
 */
data class SmsPayInfoData(
    val page: SmsPayInfoPage = SmsPayInfoPage(),
    val list: List<SmsPayInfoItem> = emptyList()
)
