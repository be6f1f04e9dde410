package com.brilator.xgphone.model

/**
 * 弹窗按钮配置数据类
 * 用于配置弹窗按钮的文字和点击回调
 *
 * @param showCancelButton 是否显示取消按钮，true显示，false隐藏
 * @param cancelButtonText 取消按钮文字
 * @param confirmButtonText 确定按钮文字
 * @param onCancelClick 取消按钮点击回调
 * @param onConfirmClick 确定按钮点击回调
 */
data class DialogButtonConfig(
    val showCancelButton: Boolean = true,
    val cancelButtonText: String? = null,
    val confirmButtonText: String? = null,
    val onCancelClick: (() -> Unit)? = null,
    val onConfirmClick: (() -> Unit)? = null
)
