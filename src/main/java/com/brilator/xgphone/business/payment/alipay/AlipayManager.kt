/*
 * Wraps the Alipay SDK for this app. init registers the app ID once per process, and pay checks
 * the order string and context before running the blocking payV2 call in an IO coroutine. pay then
 * switches to the main thread, where handlePayResult turns the resultStatus code into a toast and
 * exactly one success, cancel or error callback.
 */
package com.brilator.xgphone.business.payment.alipay

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.AlipayApi
import com.alipay.sdk.app.PayTask
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.business.payment.alipay.callback.AlipayPayCallback
import com.brilator.xgphone.utils.LogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Alipay 支付管理器
 *
 * 描述：支付宝 SDK 的统一入口,负责:
 * - 进程级注册 AlipayApi(只执行一次,幂等)
 * - 在 IO 线程发起 PayTask.payV2,主线程回调
 * - 把 resultStatus 码翻译成三路回调(success/cancel/error),并吐 Toast
 */
object AlipayManager {

    /** resultStatus 值 */
    private const val STATUS_SUCCESS = "9000"
    private const val STATUS_CANCEL = "6001"
    private const val STATUS_PROCESSING = "8000"
    private const val STATUS_ERROR = "4000"

    /**
     * Volatile lets the unlocked fast-path read in init see a true value written inside the lock
     * by another thread.
     */
    @Volatile
    private var isInitialized = false

    /**
     * 注册支付宝 App,重复调用是安全的。幂等:第二次起直接返回。
     */
    fun init(context: Context) {
        if (isInitialized) return
        synchronized(this) {
            // Threads that both passed the first check queue on the lock, and this recheck keeps
            // registerApp to one call.
            if (isInitialized) return
            AlipayApi.registerApp(context, AlipayConfig.APP_ID)
            isInitialized = true
        }
    }

    /**
     * 拉起支付宝收银台。回调在主线程触发。
     *
     * @param orderInfo    签名后的完整订单串
     * @param callback     三路结果回调(success / cancel / error)
     */
    fun pay(context: Context, orderInfo: String, callback: AlipayPayCallback) {
        if (orderInfo.isEmpty()) {
            callback.onError(context.getString(R.string.alipay_order_empty))
            return
        }
        // PayTask is built from an Activity, so an application or service context ends here with
        // onError and never starts the coroutine.
        val activity = context as? Activity ?: run {
            callback.onError(context.getString(R.string.alipay_no_activity))
            return
        }
        // PayTask 是阻塞调用(一直等收银台交互),不能占主线程
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val rawResult = PayTask(activity).payV2(orderInfo, true)
                withContext(Dispatchers.Main) {
                    handlePayResult(context, rawResult, callback)
                }
            } catch (e: Exception) {
                LogUtils.e("AlipayManager", "payV2 exception", e)
                withContext(Dispatchers.Main) {
                    // A null exception message is still formatted into the string, so the callback
                    // always fires on the main thread.
                    callback.onError(context.getString(R.string.alipay_exception, e.message))
                }
            }
        }
    }

    private fun handlePayResult(
        context: Context,
        result: Map<String, String>,
        callback: AlipayPayCallback
    ) {
        // A missing resultStatus key becomes an empty string, which matches no constant and falls
        // to the else branch.
        val status = result["resultStatus"].orEmpty()

        when (status) {
            STATUS_SUCCESS -> {
                Toaster.show(R.string.pay_success)
                callback.onSuccess()
            }
            STATUS_CANCEL -> {
                Toaster.show(R.string.pay_user_canceled)
                callback.onCancel()
            }
            STATUS_PROCESSING -> {
                // 8000 = 正在处理,UI 反馈当作 error 走,避免误判用户已经付款。
                Toaster.show(R.string.alipay_processing)
                callback.onError(context.getString(R.string.alipay_processing))
            }
            STATUS_ERROR -> {
                Toaster.show(R.string.alipay_failed)
                callback.onError(context.getString(R.string.alipay_failed))
            }
            else -> {
                // 其它码,留日志 + 通用文案
                LogUtils.e("AlipayManager", "Unknown resultStatus=$status")
                // Unknown codes get the same toast and message as 4000, with only the log telling
                // them apart.
                Toaster.show(R.string.alipay_failed)
                callback.onError(context.getString(R.string.alipay_failed))
            }
        }
    }
}
