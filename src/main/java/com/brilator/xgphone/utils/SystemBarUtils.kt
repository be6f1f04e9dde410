/*
 * Reads status bar, navigation bar and screen sizes in pixels, either from a view's current window
 * insets or from system resources. The insets readers return 0 until the view has root insets.
 * dp2px and getScreenHeight use the application context's display metrics rather than an
 * activity's.
 */
package com.brilator.xgphone.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.brilator.xgphone.application.XgPhoneApplication

/**
 * 状态栏 / 导航栏 / 屏幕尺寸工具
 */
object SystemBarUtils {

    /** dp 转 px（使用应用上下文的屏幕密度） */
    fun dp2px(value: Float): Int = DisplayUtils.dp2px(XgPhoneApplication.context, value)

    /** 从已附加窗口的 View 读取状态栏高度（未得到 insets 时为 0） */
    fun getStatusBarHeightFromView(view: View): Int =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0

    /** 从已附加窗口的 View 读取导航栏高度（未得到 insets 时为 0） */
    fun getNavigationBarHeightFromView(view: View): Int =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0

    /** 系统导航栏高度（系统尺寸资源） */
    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    fun getNavigationBarHeight(context: Context): Int {
        // Looks up the platform's internal dimension by name. getIdentifier returns 0 when no such
        // resource exists, and the next line turns that into a height of 0.
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /** 屏幕高度（px） */
    fun getScreenHeight(): Int = XgPhoneApplication.context.resources.displayMetrics.heightPixels
}
