/*
 * Shows one SMS record by first drawing a cached copy from the repository, then, when the network
 * is up, fetching a fresh copy on the IO dispatcher and redrawing it on the main dispatcher. The
 * contact name and number passed to setContactInfo take priority over the fetched ones in the
 * title, so they only affect displays made after that call. The cached item, or its absence, is
 * passed down every path and decides whether loading is shown and whether an error reaches the
 * view. Whenever a cached copy exists, network failures stay silent.
 */
package com.brilator.xgphone.presenter

import android.content.Context

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.SmsDetailContract
import com.brilator.xgphone.network.response.sms.SmsOrderItem
import com.brilator.xgphone.repository.SmsRepository
import com.brilator.xgphone.utils.DateUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 短信详情页面Presenter
 */
class SmsDetailPresenter(private val context: Context) : BasePresenter<SmsDetailContract.View>(), SmsDetailContract.Presenter {

    /**
     * Built on first access, so no repository exists until a load or cache read first needs it.
     */
    private val smsRepository: SmsRepository by lazy { SmsRepository(context) }

    // 传入的联系人姓名和手机号
    private var incomingContactName: String? = null
    /**
     * Both stay null until setContactInfo runs and are read on every display, so a later call
     * changes only later displays.
     */
    private var incomingPhoneNumber: String? = null

    /**
     * 设置传入的联系人信息（去除首尾空白，空值存为null）
     */
    override fun setContactInfo(contactName: String?, phoneNumber: String?) {
        // A blank value such as "  " trims to "" and is stored as null, so the title falls through
        // to the next source.
        this.incomingContactName = contactName?.trim().takeIf { !it.isNullOrEmpty() }
        this.incomingPhoneNumber = phoneNumber?.trim().takeIf { !it.isNullOrEmpty() }
    }

    /**
     * 加载短信详情
     */
    override fun loadSmsDetail(id: Int) {
        // The body runs only with an attached view. An id of zero or less shows the invalid-id
        // error and reads neither the cache nor the network.
        checkViewAttached { view ->
            // 验证id参数
            if (id <= 0) {
                val errorMsg = context.getString(R.string.error_sms_id_invalid)
                view.showError(errorMsg)
                return@checkViewAttached
            }

            // 先尝试从缓存获取数据并显示
            val cachedData = loadSmsDetailFromCache(view, id)

            // 检查网络状态，尝试从接口获取最新数据
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The cache was already read and drawn synchronously above, so a fresh network
                // result simply overwrites that display.
                loadSmsDetailFromNetwork(view, id, cachedData)
            } else {
                // 无网络时，如果缓存有数据就不再提示，否则提示检查网络
                handleNoNetwork(view, cachedData)
            }
        }
    }

    /**
     * 从缓存加载短信详情
     */
    private fun loadSmsDetailFromCache(view: SmsDetailContract.View, id: Int): SmsOrderItem? {
        val cachedData = smsRepository.getCachedSmsDetail(id)
        if (cachedData != null) {
            // 有缓存数据，立即显示
            displaySmsDetail(view, cachedData)
        }
        return cachedData
    }

    /**
     * 从网络获取短信详情
     */
    private fun loadSmsDetailFromNetwork(view: SmsDetailContract.View, id: Int, cachedData: SmsOrderItem?) {
        // Loading is shown only when nothing was cached, and every hideLoading call below checks
        // this same flag so the two stay paired.
        val isFirstLoad = cachedData == null
        // 如果是第一次加载（缓存没有数据），显示加载状态
        if (isFirstLoad) {
            view.showLoading()
        }

        view.getLifecycleScope().launch {
            try {
                // The repository call runs off the main thread, and its result is handled back on
                // Main before the view is touched.
                val response = withContext(Dispatchers.IO) {
                    smsRepository.getSmsOrderInfo(id)
                }
                withContext(Dispatchers.Main) {
                    // 只有在第一次加载时才隐藏加载状态（因为之前显示了）
                    if (isFirstLoad) {
                        view.hideLoading()
                    }

                    // A successful response with null data is treated as a failure.
                    if (response.isSuccess()) {
                        val apiData = response.data
                        if (apiData != null) {
                            // 更新显示
                            displaySmsDetail(view, apiData)
                        } else {
                            handleNetworkRequestFailure(view, response.errorMessage, cachedData)
                        }
                    } else {
                        handleNetworkRequestFailure(view, response.errorMessage, cachedData)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling the scope ends the coroutine quietly
                // instead of being reported as a network error.
                throw e
            } catch (e: Exception) {
                handleNetworkException(view, e, cachedData, isFirstLoad)
            }
        }
    }

    /**
     * 显示短信详情
     */
    private fun displaySmsDetail(view: SmsDetailContract.View, item: SmsOrderItem) {
        // 使用传入的联系人姓名和手机号
        val contactName = incomingContactName
        val phoneNumber = incomingPhoneNumber

        // 标题优先级：联系人姓名 > 接口返回的姓名 > 传入的手机号 > 接口返回的手机号
        val title = when {
            // For example, with no incoming name, an empty receiveName and an incoming number, the
            // incoming number becomes the title.
            !contactName.isNullOrEmpty() -> contactName
            !item.receiveName.isNullOrEmpty() -> item.receiveName
            !phoneNumber.isNullOrEmpty() -> phoneNumber
            item.receivePhone.isNotEmpty() -> item.receivePhone
            else -> ""
        }

        // 使用时间并转换为24小时制
        val date = if (item.ct.isNotEmpty()) {
            // An empty ct yields an empty date instead of calling the converter.
            DateUtils.convertDateFormat(item.ct, "yyyy/MM/dd HH:mm:ss")
        } else {
            ""
        }

        val content = item.content

        // 更新UI显示
        view.setTitle(title)
        view.setDate(date)
        view.setContent(content)
    }

    /**
     * 处理网络请求失败
     */
    private fun handleNetworkRequestFailure(
        view: SmsDetailContract.View,
        errorMessage: String?,
        cachedData: SmsOrderItem?
    ) {
        if (cachedData == null) {
            // 没有缓存数据且网络失败才提示失败信息
            LogUtils.e("SmsDetailPresenter 获取短信详情失败: $errorMessage")
            // The server's errorMessage, which may be null, is formatted into the failure string.
            val errorMsg = context.getString(R.string.error_sms_detail_failed, errorMessage)
            view.showError(errorMsg)
        }
    }

    /**
     * 处理网络异常
     */
    private fun handleNetworkException(
        view: SmsDetailContract.View,
        e: Exception,
        cachedData: SmsOrderItem?,
        isFirstLoad: Boolean = true
    ) {
        LogUtils.e(e, "SmsDetailPresenter 加载短信详情异常")

        // 如果是第一次加载（显示了加载状态），需要隐藏
        if (isFirstLoad) {
            // Loading is hidden only if this request showed it.
            view.hideLoading()
        }

        // 有缓存数据就不提示，否则提示检查网络
        if (cachedData == null) {
            val errorMsg = context.getString(R.string.error_check_network_retry)
            view.showError(errorMsg)
        }
    }

    /**
     * 处理无网络状态
     */
    private fun handleNoNetwork(view: SmsDetailContract.View, cachedData: SmsOrderItem?) {
        // 有缓存数据就不提示，正常显示
        // 无缓存数据时才提示检查网络
        if (cachedData == null) {
            // This uses the same retry message as the exception path, so offline and failed
            // requests look alike to the user.
            val errorMsg = context.getString(R.string.error_check_network_retry)
            view.showError(errorMsg)
        }
    }
}
