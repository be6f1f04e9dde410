/*
 * Fallback route that hands packages unchanged to the presenter's displayPackages and, unlike
 * displayFetchedPackages, shows no empty-list toast.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem

internal fun displayProductPackagesFallback(
    presenter: GoldPagePresenter,
    view: GoldPageContract.View,
    packages: List<GoldPackageItem>,
) {
    presenter.displayPackages(view, packages)
}
