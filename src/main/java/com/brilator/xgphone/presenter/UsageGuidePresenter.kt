/*
 * Keeps the selected tab index and shows it on the attached view, both on init and on every tab
 * selection.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.UsageGuideContract

class UsageGuidePresenter : BasePresenter<UsageGuideContract.View>(), UsageGuideContract.Presenter {

    private var currentSelectedIndex = 0

    override fun init() {
        checkViewAttached { view ->
            view.showSelectedTab(currentSelectedIndex)
        }
    }

    override fun onTabSelected(index: Int) {
        // The index is stored before the view check, so a later init can show it again.
        currentSelectedIndex = index
        checkViewAttached { view ->
            view.showSelectedTab(index)
        }
    }
}
