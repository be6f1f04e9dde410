package com.brilator.xgphone.activity.phone.points

/**
 * 积分记录数据类
 * @param title 记录类型的显示名称
 * @param content 记录内容描述（积分变动时间）
 * @param points 积分数量，正数表示获得积分，负数表示扣除积分
 */
data class PointRecord(
    val title: String,
    val content: String,
    val points: Int
)
