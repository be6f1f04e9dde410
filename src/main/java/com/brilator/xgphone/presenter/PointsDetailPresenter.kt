/*
 * Loads the user's points history and hands it to the view. A network check runs first. The
 * request then runs on the view's lifecycle scope under Dispatchers.IO, and the result is switched
 * to Dispatchers.Main before the view is touched. An offline device, an unsuccessful or empty
 * response, and any thrown exception each end in showError, each with different text.
 */
package com.brilator.xgphone.presenter

import android.content.Context

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.PointsDetailContract
import com.brilator.xgphone.repository.PointsRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 积分明细 Presenter
 */
class PointsDetailPresenter(
    private val context: Context
) : BasePresenter<PointsDetailContract.View>(), PointsDetailContract.Presenter {

    /**
     * Built lazily on first access, so constructing the presenter does not construct the
     * repository; it reuses the presenter's context.
     */
    private val pointsRepository by lazy { PointsRepository(context) }

    override fun init() {
        loadPointsHistory()
    }

    private fun loadPointsHistory() {
        checkViewAttached { view ->
            if (!NetworkUtils.isNetworkAvailable(context)) {
                view.showError(context.getString(R.string.error_points_network_unavailable))
                return@checkViewAttached
            }
            view.getLifecycleScope().launch(Dispatchers.IO) {
                try {
                    // A null response makes the !! throw, which the catch below turns into the
                    // generic load-failed message.
                    val response = pointsRepository.getIntegralHistoryDirect()!!
                    withContext(Dispatchers.Main) {
                        // Both the success flag and non-null data are required; a success response
                        // without data is treated as a failure and shows its errorMessage.
                        if (response.isSuccess && response.data != null) {
                            val items = response.data!!.list
                            checkViewAttached { view ->
                                view.showPointsHistory(items)
                            }
                        } else {
                            val errorMsg = response.errorMessage
                            LogUtils.w(
                                "PointsDetailPresenter",
                                "获取积分明细失败 - status=${response.status}, error=$errorMsg"
                            )
                            checkViewAttached { view ->
                                view.showError(errorMsg)
                            }
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(e, "PointsDetailPresenter 加载积分明细异常")
                    // The log call runs on IO, but the view update is moved to Main like the
                    // success path.
                    withContext(Dispatchers.Main) {
                        checkViewAttached { view ->
                            view.showError(context.getString(R.string.error_points_load_failed))
                        }
                    }
                }
            }
        }
    }
}
