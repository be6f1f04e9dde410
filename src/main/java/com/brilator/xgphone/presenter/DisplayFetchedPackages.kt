/*
 * Shows fetched gold packages through the presenter, then warns about the network if nothing was
 * stored.
 */
package com.brilator.xgphone.presenter

import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem

internal fun displayFetchedPackages(
    presenter: GoldPagePresenter,
    view: GoldPageContract.View,
    packages: List<GoldPackageItem>,
) {
    presenter.displayPackages(view, packages)
    // Checks the presenter's own list after displayPackages has run, not the list passed in.
    if (presenter.packages.isEmpty()) {
        Toaster.show(R.string.error_check_network_retry)
    }
}
