package com.brilator.xgphone.base.mvp

/**
 * 基础Presenter接口
 * 定义所有Presenter的基本行为
 */
interface IBasePresenter<V : IBaseView> {

    /**
     * 绑定View
     */
    fun attachView(view: V)

    /**
     * 解绑View
     * 在Activity/Fragment销毁时调用，避免内存泄漏
     */
    fun detachView()

    /**
     * 检查View是否已绑定
     */
    fun isViewAttached(): Boolean
}
