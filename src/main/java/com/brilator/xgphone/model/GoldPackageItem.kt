package com.brilator.xgphone.model

/**
 * 金币套餐数据模型
 */
data class GoldPackageItem(
    val id: String,
    val goldAmount: String,      // 金币数量
    val price: String,           // 价格
    val currency: String = "¥"   // 货币符号
)
