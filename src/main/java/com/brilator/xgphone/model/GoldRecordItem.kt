/*
 * Describes one gold-coin ledger entry: a record type giving its icon and title resources, a
 * signed amount and a display time string.
 */
package com.brilator.xgphone.model

import com.brilator.xgphone.R

/**
 * 金币记录数据模型
 */
data class GoldRecordItem(
    val type: RecordType,
    val amount: Int, // 正数为充值，负数为消费
    val time: String
) {
    /**
     * Several types share an icon, so only the title resource tells them apart.
     */
    enum class RecordType(val iconRes: Int, val titleRes: Int) {
        NONE(R.mipmap.ic_gold_coins_buy, R.string.gold_record_type_none),
        GOLD_PURCHASE(R.mipmap.ic_gold_coins_buy, R.string.gold_record_type_purchase),
        GIVE(R.mipmap.ic_gold_coins_buy, R.string.gold_record_type_give),
        REFUND(R.mipmap.ic_buy_entry_sms, R.string.gold_record_type_refund),
        SMS_PACKAGE(R.mipmap.ic_buy_entry_sms, R.string.gold_record_type_sms),
        PHONE_PACKAGE(R.mipmap.ic_buy_entry_phone, R.string.gold_record_type_phone),
        USE(R.mipmap.ic_buy_entry_phone, R.string.gold_record_type_use),
        CLEAN(R.mipmap.ic_buy_entry_sms, R.string.gold_record_type_clean),
    }
    
    /**
     * An amount of zero counts as not a recharge.
     */
    val isRecharge: Boolean
        get() = amount > 0
}
