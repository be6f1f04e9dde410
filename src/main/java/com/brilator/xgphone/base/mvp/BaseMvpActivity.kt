/*
 * Base activity for MVP screens: onCreate gets a presenter from the subclass's createPresenter and
 * attaches this activity as its view, onDestroy detaches it, and messages and errors are shown
 * with Toaster.
 */
package com.brilator.xgphone.base.mvp

import com.hjq.toast.Toaster
import com.brilator.xgphone.activity.base.BaseActivity

abstract class BaseMvpActivity<V : IBaseView, P : IBasePresenter<V>> : BaseActivity(), IBaseView {

    protected lateinit var presenter: P

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        // The unchecked cast holds only if the subclass also implements V.
        presenter.attachView(this as V)
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    protected abstract fun createPresenter(): P

    override fun showLoading() {
        // 默认空实现，子类可覆盖
    }

    override fun hideLoading() {
        // 默认空实现，子类可覆盖
    }

    override fun showToast(message: String) {
        Toaster.show(message)
    }

    override fun showError(error: String) {
        Toaster.show(error)
    }
}
