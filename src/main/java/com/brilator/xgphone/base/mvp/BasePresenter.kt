/*
 * Presenter base that holds its view only through a WeakReference set by attachView and dropped by
 * detachView, so getView returns null once the view is detached or collected; checkViewAttached
 * runs an action only while the view is reachable, and string resources come from the application
 * context.
 */
package com.brilator.xgphone.base.mvp

import android.content.Context
import com.brilator.xgphone.application.XgPhoneApplication
import java.lang.ref.WeakReference

/**
 * 基础Presenter实现
 * 提供Presenter的基础实现，处理View的弱引用管理
 */
abstract class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    private var viewRef: WeakReference<V>? = null
    
    /**
     * 获取View实例
     */
    fun getView(): V? {
        return viewRef?.get()
    }

    override fun attachView(view: V) {
        viewRef = WeakReference(view)
    }

    override fun detachView() {
        viewRef?.clear()
        viewRef = null
    }

    override fun isViewAttached(): Boolean {
        // True only when a reference exists and its target has been neither cleared nor collected.
        return viewRef != null && viewRef?.get() != null
    }


    /**
     * 安全执行View操作
     * 只有在View已附加的情况下才执行操作
     */
    inline fun checkViewAttached(action: (V) -> Unit) {
        if (isViewAttached()) {
            getView()?.let(action)
        }
    }
    
    /**
     * 获取应用上下文
     */
    protected fun getAppContext(): Context = XgPhoneApplication.context
    
    /**
     * 获取字符串资源
     */
    protected fun getAppString(resId: Int): String {
        return getAppContext().getString(resId)
    }



}
