/*
 * Counts quick taps on the phone tab and exports the latest crash logs once a streak reaches
 * clickThreshold taps. A gap longer than clickIntervalMs starts a new streak.
 */
package com.brilator.xgphone.activity.main

import android.content.Context
import com.brilator.xgphone.acra.CrashLogExporter
import com.brilator.xgphone.utils.LogUtils

/**
 * 处理电话 Tab 的隐藏点击入口（连续点击导出 ACRA 崩溃日志）。
 */
class PhoneTabSecretClickHandler(
    private val context: Context,
    private val clickThreshold: Int = 4,
    private val clickIntervalMs: Long = 1500L
) {
    private var lastPhoneTabSecretClickTime: Long = 0L
    private var phoneTabSecretClickCount: Int = 0

    fun onPhoneTabClicked() {
        val now = System.currentTimeMillis()
        // The last tap time starts at 0, so the first tap always resets. With the defaults, taps
        // at 0, 1000, 2400 and 3500 ms have no gap over 1500, so the fourth tap exports.
        if (now - lastPhoneTabSecretClickTime > clickIntervalMs) {
            phoneTabSecretClickCount = 0
        }
        lastPhoneTabSecretClickTime = now
        phoneTabSecretClickCount += 1
        if (phoneTabSecretClickCount >= clickThreshold) {
            // The count is reset before exporting, so an export that fails still needs a fresh
            // streak.
            phoneTabSecretClickCount = 0
            try {
                CrashLogExporter.exportLatestCrashes(context)
            } catch (e: Exception) {
                LogUtils.e(e, "PhoneTabSecretClickHandler handle error")
            }
        }
    }
}
