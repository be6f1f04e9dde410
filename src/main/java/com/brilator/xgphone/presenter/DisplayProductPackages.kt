/*
 * Passes the given package list straight to the presenter's displayPackages, with no empty-list
 * check or toast.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.contract.GoldPageContract
import com.brilator.xgphone.model.GoldPackageItem

internal fun displayProductPackages(
    presenter: GoldPagePresenter,
    view: GoldPageContract.View,
    packages: List<GoldPackageItem>,
) {
    presenter.displayPackages(view, packages)
}
