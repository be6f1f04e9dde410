/*
 * Base fragment for MVP screens, tied to the view lifecycle rather than the fragment's: the
 * presenter is created and attached in onViewCreated and detached in onDestroyView, so each
 * recreated view gets a new presenter; messages and errors go to Toaster.
 */
package com.brilator.xgphone.base.mvp

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.hjq.toast.Toaster

abstract class BaseMvpFragment<V : IBaseView, P : IBasePresenter<V>> : Fragment(), IBaseView {

    /**
     * Uninitialized until onViewCreated; reading it earlier throws.
     */
    protected lateinit var presenter: P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = createPresenter()
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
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
