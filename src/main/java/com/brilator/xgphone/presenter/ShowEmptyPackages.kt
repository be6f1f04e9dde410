/*
 * Resets the presenter to an empty package list, redraws the view with it, and shows a
 * check-network-and-retry toast.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.contract.GoldPageContract

internal fun showEmptyPackages(
    presenter: GoldPagePresenter,
    view: GoldPageContract.View,
) {
    presenter.packages = emptyList()
    presenter.displayPackages(view, presenter.packages)
    Toaster.show(R.string.error_check_network_retry)
}
