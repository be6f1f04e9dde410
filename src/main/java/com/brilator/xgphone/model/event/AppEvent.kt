/*
 * Declares the closed set of events shared across pages: login and logout, app visibility and
 * network state, data refresh hints, SMS multi-select deletion, and language or theme changes.
 * Since the class is sealed, a when over AppEvent can be checked for exhaustiveness.
 */
package com.brilator.xgphone.model.event

/**
 * 应用级别的通用事件定义
 * 这个文件定义了应用中需要跨页面传递的事件
 */
sealed class AppEvent {
    // 用户相关事件
    data class UserLoginSuccess(val userId: String, val token: String) : AppEvent()
    data class UserInfoUpdated(val userId: String) : AppEvent()
    /**
     * Events without data are singleton objects, so repeated emissions are the same instance and
     * equal to each other.
     */
    object UserLogout : AppEvent()
    
    // 应用状态事件
    data class AppVisibilityChanged(val isForeground: Boolean) : AppEvent()
    data class NetworkStateChanged(val isConnected: Boolean) : AppEvent()
    
    // 数据相关事件
    object UserDataRefreshNeeded : AppEvent() // 通知页面刷新用户相关数据
    object MessageUnreadCountChanged : AppEvent() // 消息未读数量变化事件
    object NavigateToSmsTab : AppEvent() // 通知切换到SMS Tab

    // 多选删除相关事件
    object SmsBatchModeEntered : AppEvent() // 进入短信多选模式
    object SmsBatchModeExited : AppEvent() // 退出短信多选模式
    data class SmsSelectionChanged(val count: Int) : AppEvent() // 选中数量变化
    object SmsDeleteRequested : AppEvent() // 请求删除选中的短信

    // 设置相关事件
    data class LanguageChanged(val languageCode: String) : AppEvent() // 语言变化事件
    data class ThemeChanged(val isDarkMode: Boolean) : AppEvent() // 主题变化事件
}
