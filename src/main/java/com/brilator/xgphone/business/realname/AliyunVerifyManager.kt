/*
 * Wraps the face-verification SDK in one process-wide singleton that keeps its readiness flag, the
 * current facade and a default background colour between calls. init() must succeed first, because
 * getMetaInfo() and startVerify() both check isInitialized and otherwise return "{}" or report
 * ERR_NOT_INITIALIZED. startVerify() builds a fresh facade and applies UI and text JSON built from
 * VerifyConfig. It then hands the certifyId to the SDK and routes the response code to the
 * matching VerifyCallback methods. release() clears the state, so init() has to run again before
 * another verification.
 */
package com.brilator.xgphone.business.realname

import android.app.Activity
import android.content.Context
import android.util.Log
import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder

/**
 * 阿里云实人认证 SDK 管理类
 * 负责 SDK 初始化、MetaInfo 获取、认证流程控制
 * 
 * 
 * 使用流程：
 * 1. init() - 初始化 SDK
 * 2. getMetaInfo() - 获取设备信息
 * 3. startVerify() - 发起认证
 */
object AliyunVerifyManager {

    private const val TAG = "AliyunVerifyManager"
    /**
     * Replaced on every startVerify() call, and set to null only by release().
     */
    private var zimFacade: ZIMFacade? = null
    /**
     * Set true only after install succeeds; it gates getMetaInfo() and startVerify().
     */
    private var isInitialized = false
    /**
     * Fallback face background used when a VerifyConfig is absent or has no faceBgColor; release()
     * does not reset it.
     */
    private var customBgColor: String = "#000000"

    // 业务错误码定义
    object ErrorCode {
        /**
         * Local codes are negative, so they never collide with the SDK codes of 1000 and above,
         * and getErrorTip() can map both kinds in one when.
         */
        const val ERR_NOT_INITIALIZED = -1      // SDK 未初始化
        const val ERR_CERTIFY_ID_INVALID = -2   // CertifyId 无效
        const val ERR_EXCEPTION = -3             // 认证异常
        const val ERR_UNKNOWN = -99              // 未知错误

        // 阿里云 SDK 错误码
        const val SDK_SUCCESS = 1000             // 成功
        const val SDK_SYSTEM_ERROR = 1001        // 系统错误
        const val SDK_VERIFY_INTERRUPT = 1003    // 用户中断
        const val SDK_NETWORK_ERROR = 2002       // 网络错误
        const val SDK_TIME_ERROR = 2003          // 设备时间错误
        const val SDK_VERIFY_FAILED = 2006       // 验证失败
    }

    /**
     * 认证回调接口
     *
     * 回调方法执行顺序说明：
     * 1. 认证成功：onSuccess() → onVerifyComplete(true)
     * 2. 认证失败：onFailed() → onVerifyComplete(false)
     * 3. 用户取消：onCancel()（不触发 onVerifyComplete）
     *
     * onVerifyComplete() 统一回调，无论成功或失败都会触发
     * 其他回调方法是具体场景的细粒度通知
     */
    interface VerifyCallback {
        /**
         * 认证成功（阿里云返回 1000）
         * @param certifyId 认证 ID
         * @param code SDK 返回码（1000）
         * @param message SDK 返回消息
         */
        fun onSuccess(certifyId: String, code: String, message: String)

        /**
         * 认证失败
         * @param errorCode 错误码
         * @param errorMessage 错误信息
         */
        fun onFailed(errorCode: Int, errorMessage: String)

        /**
         * 用户取消认证（阿里云返回 1003）
         */
        fun onCancel()

        /**
         * 认证完成回调（统一回调）
         * @param certifyId 认证 ID
         * @param isSdkSuccess 是否成功（true=成功, false=失败）
         * @param code SDK 返回码
         */
        fun onVerifyComplete(certifyId: String, isSdkSuccess: Boolean, code: Int)
    }

    /**
     * UI 自定义配置
     */
    class VerifyConfig {
        // 背景色
        var faceBgColor: String? = null

        // 文字配置
        var livenessTips: String? = null

        // 文字颜色
        var livenessTextColor: String? = "#FFFFFF"
    }

    /**
     * 初始化 SDK
     * @param context 应用上下文
     */
    fun init(context: Context) {
        // A repeat call is a no-op; after release() the flag is false again, so install runs anew.
        if (isInitialized) {
            Log.d(TAG, "SDK already initialized")
            return
        }

        Log.d(TAG, "========== 开始初始化阿里云实人认证 SDK ==========")

        try {
            // The application context is passed rather than the caller's context.
            ZIMFacade.install(context.applicationContext)
            isInitialized = true
            Log.d(TAG, "✓ ZIMFacade.install() 调用成功")
        } catch (e: Exception) {
            // On failure the flag stays false, so a later init() call retries the install.
            isInitialized = false
            Log.e(TAG, "✗ ZIMFacade.install() 调用失败", e)
        }
    }

    /**
     * 设置自定义人脸背景色
     * @param color HEX格式颜色，如 "#FF0000"
     */
    fun setFaceBgColor(color: String) {
        // Takes effect on the next startVerify(), and only when that call's config leaves
        // faceBgColor null.
        customBgColor = color
        Log.d(TAG, "设置背景色: $color")
    }

    /**
     * 判断 SDK 是否已初始化
     */
    fun isInitialized(): Boolean {
        return isInitialized
    }

    /**
     * 获取设备环境信息（Meta Info）
     * 发起认证前需要调用此方法获取设备指纹
     * @param context 应用上下文
     * @return Meta Info JSON 字符串，失败返回空 JSON
     */
    fun getMetaInfo(context: Context): String {
        if (!isInitialized) {
            Log.e(TAG, "✗ SDK 未初始化，无法获取 MetaInfo")
            // The same "{}" is returned when not initialized and on an exception, so the caller
            // cannot tell these cases apart from the result alone.
            return "{}"
        }

        return try {
            val metaInfos = ZIMFacade.getMetaInfos(context)
            Log.d(TAG, "✓ MetaInfo 获取成功: $metaInfos")
            metaInfos
        } catch (e: Exception) {
            Log.e(TAG, "✗ MetaInfo 获取失败", e)
            "{}"
        }
    }

    /**
     * 发起认证（使用默认配置）
     * @param activity 当前 Activity
     * @param certifyId 阿里云返回的 CertifyId
     * @param callback 认证回调
     */
    fun startVerify(activity: Activity, certifyId: String, callback: VerifyCallback) {
        // With a null config, the background is customBgColor, the text colour is "#FFFFFF" and no
        // custom text config is applied.
        startVerify(activity, certifyId, null, callback)
    }

    /**
     * 发起认证（支持自定义 UI 配置）
     * @param activity 当前 Activity
     * @param certifyId 阿里云返回的 CertifyId
     * @param config UI 自定义配置
     * @param callback 认证回调
     */
    fun startVerify(
            activity: Activity,
            certifyId: String,
            config: VerifyConfig?,
            callback: VerifyCallback
    ) {
        Log.d(TAG, "========== 开始 startVerify ==========")
        Log.d(TAG, "certifyId: $certifyId")
        Log.d(TAG, "isInitialized: $isInitialized")

        // Precondition failures go only to onFailed; onVerifyComplete is not called for them.
        if (!isInitialized) {
            Log.e(TAG, "✗ SDK 未初始化，请先调用 init()")
            callback.onFailed(ErrorCode.ERR_NOT_INITIALIZED, "SDK 未初始化")
            return
        }

        if (certifyId.isEmpty()) {
            Log.e(TAG, "✗ CertifyId 为空")
            callback.onFailed(ErrorCode.ERR_CERTIFY_ID_INVALID, "CertifyId 无效")
            return
        }

        try {
            Log.d(TAG, "开始创建 ZIMFacade...")
            // A new facade is created per attempt, overwriting any previous one held by the
            // object.
            zimFacade = ZIMFacadeBuilder.create(activity)
            Log.d(TAG, "✓ ZIMFacade 创建成功")

            // 应用自定义 UI 配置
            applyCustomUIConfig(config)

            // 应用自定义文本配置（如果配置了）
            applyCustomTxtConfig(config)

            // 发起认证
            Log.d(TAG, "开始调用 verify()...")

            // 使用 HashMap 配置扩展参数（关键：开启全屏模式）
            val extParams = HashMap<String, String>()
            extParams["ext_params_key_open_fullscreen"] = "true" // 开启全屏

            // Both apply* calls above must run after the facade is created, since they act through
            // zimFacade. Their own exceptions are caught inside them, so a bad config never stops
            // verify from starting.
            zimFacade?.verify(certifyId, true, extParams) { response ->
                Log.d(TAG, "========== verify 回调 ==========")
                Log.d(TAG, "response: $response")

                // A null response reports ERR_UNKNOWN (-99) through onFailed alone, without
                // onVerifyComplete.
                if (response == null) {
                    Log.e(TAG, "✗ verify 响应为 null")
                    callback.onFailed(ErrorCode.ERR_UNKNOWN, "认证响应为空")
                    return@verify true
                }

                Log.d(TAG, "response.code: ${response.code}, response.reason: ${response.reason}")

                // 处理认证结果
                when (response.code) {
                    // For success the numeric code goes to onSuccess as the string "1000", and a
                    // null reason becomes "认证通过"; onVerifyComplete(true) follows.
                    ErrorCode.SDK_SUCCESS -> {
                        // 刷脸成功（code=1000）
                        Log.d(TAG, "✓ 刷脸成功: code=${response.code}, reason=${response.reason}")
                        callback.onSuccess(certifyId, response.code.toString(), response.reason ?: "认证通过")
                        Log.d(TAG, ">>> 触发 onVerifyComplete (成功): certifyId=$certifyId, code=${response.code}")
                        callback.onVerifyComplete(certifyId, true, response.code)
                    }
                    // For a cancel (1003) only onCancel runs, so listeners that rely solely on
                    // onVerifyComplete never hear about it.
                    ErrorCode.SDK_VERIFY_INTERRUPT -> {
                        // 用户取消（code=1003）
                        Log.d(TAG, "⚠ 用户取消: code=${response.code}")
                        callback.onCancel()
                        // 注意：这里不调用 onVerifyComplete，因为 onCancel 已经通知了用户取消
                    }
                    else -> {
                        // 认证失败
                        Log.e(TAG, "✗ 认证失败: code=${response.code}, reason=${response.reason}")
                        // Every other code, such as 2002, reaches onFailed unchanged, so
                        // getErrorTip(2002) can give the network message; onVerifyComplete(false)
                        // then follows.
                        callback.onFailed(response.code, response.reason ?: "认证失败")
                        callback.onVerifyComplete(certifyId, false, response.code)
                    }
                }
                // Every branch, including the null case, ends by returning true from the callback.
                true // 返回 true 表示已处理
            }
        } catch (e: Exception) {
            // Covers exceptions from facade creation and from the verify call itself; only
            // onFailed with ERR_EXCEPTION (-3) is invoked.
            Log.e(TAG, "✗ verify 异常", e)
            callback.onFailed(ErrorCode.ERR_EXCEPTION, e.message ?: "认证异常")
        }
    }

    /**
     * 应用 UI 自定义配置
     */
    private fun applyCustomUIConfig(config: VerifyConfig?) {
        // Precedence is the config value, then customBgColor. Example: config null and
        // setFaceBgColor("#FF0000") give "#FF0000". livenessTextColor already defaults to
        // "#FFFFFF", so the fallback here applies only when the config is null or the field was
        // set to null.
        val bgColor = config?.faceBgColor ?: customBgColor
        val textColor = config?.livenessTextColor ?: "#FFFFFF"

        try {
            // The colours are written into the JSON text exactly as given, and the exit icon file
            // name is fixed.
            val customConfig = """
                {
                    "faceConfig": {
                        "faceBgColor": "$bgColor",
                        "faceTitleColor": "$textColor",
                        "exitIconPath": "face_close_btn@2x.png"
                    }
                }
            """.trimIndent()

            Log.d(TAG, "使用 JSON 字符串方式配置 UI: $customConfig")

            // 0：直接传入 JSON 字符串
            val error = zimFacade?.setCustomUIConfig(
                0, customConfig
            )

            // A null or empty return is treated as success, and a non-empty string as an error
            // message. A failure is only logged, and verification proceeds with the SDK's default
            // UI.
            if (!error.isNullOrEmpty()) {
                Log.e(TAG, "✗ 自定义 UI 配置失败: $error")
            } else {
                Log.d(TAG, "✓ 自定义 UI 配置成功")
            }
        } catch (e: Exception) {
            Log.e(TAG, "✗ applyCustomUIConfig 异常", e)
        }
    }

    /**
     * 应用自定义文本配置
     */
    private fun applyCustomTxtConfig(config: VerifyConfig?) {
        val livenessTips = config?.livenessTips

        // A null or empty tips value skips the text config entirely, leaving the SDK's default
        // wording.
        if (livenessTips.isNullOrEmpty()) {
            Log.d(TAG, "未设置自定义文本配置")
            return
        }

        try {
            // One tips string fills all three text keys, so the blink, common and quality prompts
            // show the same text.
            val customTxtConfig = """
                {
                    "faceConfig": {
                        "faceTitleBlink": "$livenessTips",
                        "photinusCommTips": "$livenessTips",
                        "qualityTitle": "$livenessTips"
                    }
                }
            """.trimIndent()

            Log.d(TAG, "应用自定义文本配置: $customTxtConfig")

            val error = zimFacade?.setCustomTxtConfig(
                0, customTxtConfig
            )
            // A null return is logged as success, matching the isNullOrEmpty check below.
            Log.d(TAG, "setCustomTxtConfig 返回值: ${error ?: "成功（null）"}")

            if (!error.isNullOrEmpty()) {
                Log.e(TAG, "✗ 自定义文本配置失败: $error")
            } else {
                Log.d(TAG, "✓ 自定义文本配置成功")
            }
        } catch (e: Exception) {
            Log.e(TAG, "✗ applyCustomTxtConfig 异常", e)
        }
    }

    /**
     * 释放 SDK 资源
     */
    fun release() {
        // After this, startVerify() reports ERR_NOT_INITIALIZED and getMetaInfo() returns "{}"
        // until init() runs again.
        zimFacade = null
        isInitialized = false
        Log.d(TAG, "SDK released")
    }

    /**
     * 根据错误码获取友好提示
     */
    fun getErrorTip(errorCode: Int): String {
        // Maps both the local negative codes and the SDK codes to user-facing text. ERR_UNKNOWN
        // has no entry, so -99 falls to the else branch, as does any unlisted code such as 9999,
        // giving "认证失败，错误码: 9999".
        return when (errorCode) {
            ErrorCode.ERR_NOT_INITIALIZED -> "SDK 未初始化"
            ErrorCode.ERR_CERTIFY_ID_INVALID -> "认证 ID 无效，请重新发起认证"
            ErrorCode.ERR_EXCEPTION -> "认证过程出现异常"
            ErrorCode.SDK_SUCCESS -> "认证成功"
            ErrorCode.SDK_SYSTEM_ERROR -> "系统错误，请稍后重试"
            ErrorCode.SDK_VERIFY_INTERRUPT -> "验证已取消"
            ErrorCode.SDK_NETWORK_ERROR -> "网络异常，请检查网络后重试"
            ErrorCode.SDK_TIME_ERROR -> "手机时间异常，请校准时间后重试"
            ErrorCode.SDK_VERIFY_FAILED -> "人脸验证未通过，请按要求完成验证"
            else -> "认证失败，错误码: $errorCode"
        }
    }
}
