package com.brilator.xgphone.network.request.app

import java.util.Locale

/**
 * App 升级检测请求体
 *
 * @param osType 设备系统类型，填写 android
 * @param versionCode 当前 app 的版本号
 * @param language 语言，默认取系统语言，如 zh、en
 */
data class AppUpgradeInfoRequest(
    val osType: String = "android",
    val versionCode: Int? = null,
    val language: String? = Locale.getDefault().language
)
