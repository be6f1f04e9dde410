package com.brilator.xgphone.model

/**
 * 引导页数据模型
 */
data class GuidePage(
    val imageRes: Int,
    val title: String,
    val subtitle: String
)
