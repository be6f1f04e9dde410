/*
 * Fetches the coin package list, then switches to the main dispatcher so the presenter can display
 * it on the view.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.contract.GoldPageContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * GoldPage x 加载套餐 - 获取金币套餐列表并在主线程展示。
 */
internal class LoadPackagesAction(
    private val presenter: GoldPagePresenter,
    private val view: GoldPageContract.View
) {
    suspend operator fun invoke() {
        // This runs on the caller's dispatcher without a try/catch, so repository failures
        // propagate to the caller.
        val packages = presenter.marketRepository.getCoinPackages()

        withContext(Dispatchers.Main) {
            presenter.displayPackages(view, packages)
        }
    }
}
