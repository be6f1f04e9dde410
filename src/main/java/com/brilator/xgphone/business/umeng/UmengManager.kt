package com.brilator.xgphone.business.umeng

import android.content.Context
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.listener.OnGetOaidListener

/**
 * 友盟 SDK 管理器
 * 负责友盟 SDK 的初始化、页面统计、事件上报等操作
 */
class UmengManager private constructor() {

    companion object {
        private const val TAG = "UmengManager"

        /**
         * 友盟应用 Key
         * 请替换为你实际的友盟 AppKey
         */
        private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"

        /**
         * 渠道号获取
         * 固定为 yyb
         */
        private fun getUmengChannel(): String {
            // The channel is a constant, so preInit and init always report the same channel unless
            // a caller passes one explicitly.
            return "yyb"
        }

        @Volatile
        private var instance: UmengManager? = null

        fun getInstance(): UmengManager {
            // The first read skips locking once an instance exists. The second read inside the
            // lock stops two threads that both saw null from each building their own instance.
            return instance ?: synchronized(this) {
                instance ?: UmengManager().also { instance = it }
            }
        }
    }

    /**
     * 预初始化友盟 SDK
     * 建议在 Application.onCreate() 中调用
     * @param context 应用上下文
     * @param channel 渠道号，默认为 yyb
     * @param debugMode 是否开启调试模式
     */
    fun preInit(context: Context, channel: String = getUmengChannel(), debugMode: Boolean = false) {
        // 开启调试模式，查看日志
        UMConfigure.setLogEnabled(debugMode)

        // 预初始化，不采集设备信息
        UMConfigure.preInit(context, UMENG_APP_KEY, channel)

        Log.d(TAG, "友盟 SDK 预初始化完成")
    }

    /**
     * 初始化友盟 SDK
     * 必须在隐私政策用户同意后调用
     * @param context 应用上下文
     * @param channel 渠道号，默认为 yyb
     */
    fun init(context: Context, channel: String = getUmengChannel()) {
        // Right after init, consent is always submitted as granted, so reaching this method before
        // the user agrees would record agreement that was never given.
        UMConfigure.init(
            context,
            UMENG_APP_KEY,
            channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )

        // 提交隐私政策同意状态
        UMConfigure.submitPolicyGrantResult(context, true)

        Log.d(TAG, "友盟 SDK 初始化完成")
    }

    /**
     * The OAID is not returned from this method; it arrives only through the listener.
     */
    fun getOaid(context: Context, listener: OnGetOaidListener) {
        UMConfigure.getOaid(context, listener)
    }

    /**
     * 统计 Fragment 页面进入
     * @param pageName Fragment 名称，建议使用 Fragment 的类名
     */
    fun onPageStart(context: Context, pageName: String) {
        // Page and session tracking are started together here. Every call needs a matching
        // onPageEnd with the same pageName, or the page stays open.
        MobclickAgent.onPageStart(pageName)
        MobclickAgent.onResume(context)
    }

    /**
     * 统计 Fragment 页面离开
     * @param pageName Fragment 名称，必须与 onPageStart 中传入的一致
     */
    fun onPageEnd(context: Context, pageName: String) {
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(context)
    }

    /**
     * 自定义事件统计
     * @param eventId 事件ID，需要在友盟后台预先定义
     * @param params 可选的事件属性参数
     */
    fun onEvent(eventId: String, params: Map<String, String>? = null) {
        // A null context is always passed. An empty but non-null map still takes the overload that
        // carries params.
        if (params != null) {
            MobclickAgent.onEvent(null, eventId, params)
        } else {
            MobclickAgent.onEvent(null, eventId)
        }
    }


    /**
     * 用户登录时调用，设置用户 ID
     * 建议在用户登录成功后调用
     * @param userId 用户ID
     */
    fun onProfileSignIn(userId: String) {
        MobclickAgent.onProfileSignIn(userId)
    }

    /**
     * 用户登出时调用,清除用户 ID
     * 建议在用户登出后调用
     */
    fun onProfileSignOff() {
        MobclickAgent.onProfileSignOff()
    }

    /**
     * 关闭进程统计
     * 建议在 Application 的 onTerminate 中调用
     * 注意：Android 系统并不是任何情况下都会调用 onTerminate 方法，开发者请不要依赖这个函数处理您的重要逻辑
     */
    fun onKillProcess(context: Context) {
        MobclickAgent.onKillProcess(context)
    }
}
