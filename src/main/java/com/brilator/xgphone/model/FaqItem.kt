package com.brilator.xgphone.model

/**
 * 常见问题数据模型
 */
data class FaqItem(
    val id: String,
    val question: String,
    val answer: String
)
