package com.brilator.xgphone.base.mvp

/**
 * 基础View接口
 * 定义所有View的基本行为
 */
interface IBaseView {
    /**
     * 显示加载状态
     */
    fun showLoading()
    /**
     * 隐藏加载状态
     */
    fun hideLoading()
    /**
     * 显示提示消息
     */
    fun showToast(message: String)
    /**
     * 显示错误消息
     */
    fun showError(error: String)
}
