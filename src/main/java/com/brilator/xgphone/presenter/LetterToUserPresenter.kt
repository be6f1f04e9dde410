/*
 * Handles the single enter-app action: it asks the attached view to open the main screen, then
 * records through MMKVUtils that the letter page was viewed.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.LetterToUserContract
import com.brilator.xgphone.utils.MMKVUtils

/**
 * "致用户的一封信" Presenter
 * 处理"进入App"按钮点击
 */
class LetterToUserPresenter : BasePresenter<LetterToUserContract.View>(), LetterToUserContract.Presenter {

    override fun onEnterAppClicked() {
        // 导航到主页
        checkViewAttached {
            it.navigateToMain()
        }
        // 保存已查看信件页状态
        MMKVUtils.setHasViewedLetter()
    }
}
