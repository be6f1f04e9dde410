/*
 * Sets up process-wide services when the app starts and keeps a static handle to the Application
 * so other code can get a Context. onCreate runs in a fixed order: key-value storage first, then
 * logging, crash reporting, networking, toasts and the login flow. After those it registers a
 * lifecycle listener that makes face-verification screens full screen. Payment, calling and
 * face-verification SDKs start only once the stored consent flag is set, and a flag lets
 * initPaymentAndCallSdk run at most once per instance. When the UI is hidden and no one is logged
 * in, onTrimMemory calls the Aliyun login helper's exit routine.
 */
package com.brilator.xgphone.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import com.hjq.toast.Toaster
import com.brilator.xgphone.BuildConfig
import com.brilator.xgphone.business.login.AliyunLoginHelper
import com.brilator.xgphone.business.login.LoginFlowCoordinator
import com.brilator.xgphone.business.payment.googlepay.GooglePayManager
import com.brilator.xgphone.business.payment.vxpay.WechatPayManager
import com.brilator.xgphone.business.realname.AliyunVerifyManager
import com.brilator.xgphone.business.umeng.UmengManager
import com.brilator.xgphone.network.RetrofitManager
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.tencent.mmkv.MMKV
import org.acra.ACRA
import org.acra.ReportField
import org.acra.config.CoreConfiguration
import org.acra.config.CoreConfigurationBuilder
import org.acra.data.StringFormat
import org.linphone.core.Factory

/**
 * Application 对象
 * 负责初始化全局 SDK 资源。
 */
class XgPhoneApplication : Application() {

    /**
     * Registered once in onCreate, so it receives callbacks for every activity of the process;
     * only the create, start and resume callbacks act, the others are empty.
     */
    private inner class FaceVerifyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        /**
         * The same check runs at create, start and resume, so returning to a face-verification
         * page sets the full-screen flags again.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            applyFullscreenModeIfNeeded(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            applyFullscreenModeIfNeeded(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            applyFullscreenModeIfNeeded(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        /**
         * 如果是人脸验证相关的 Activity，应用全屏模式
         */
        private fun applyFullscreenModeIfNeeded(activity: Activity) {
            // The class name is lowercased and tested by substring. For example,
            // "com.example.FaceCheckActivity" becomes "com.example.facecheckactivity", which
            // contains "face" and matches; any name that merely contains a keyword counts.
            val activityName = activity.javaClass.name
            // 检查是否是人脸验证相关的 Activity
            val isFaceVerifyActivity = FACE_VERIFY_KEYWORDS.any { keyword ->
                activityName.lowercase().contains(keyword)
            }

            if (isFaceVerifyActivity) {
                applyFullscreenMode(activity)
            }
        }

        /**
         * 应用伪全屏模式（伪全屏，但系统栏可通过滑动交互显示并自动恢复）
         */
        private fun applyFullscreenMode(activity: Activity) {
            // Any exception while changing the window is logged and swallowed, so a failure here
            // never propagates out of the lifecycle callback.
            try {
                val window = activity.window

                // 设置全屏标志（隐藏状态栏）
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

                // On API 30 and up the inset controller hides both status and navigation bars; if
                // insetsController is null, only the two window flags above are applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Android 11+ (API 30+)
                    window.insetsController?.let { controller ->
                        // 隐藏状态栏和导航栏，但允许用户通过滑动交互显示并自动恢复
                        controller.hide(WindowInsets.Type.systemBars())
                        // With this behavior a swipe shows the bars for a while, and they hide
                        // again without the app acting.
                        controller.systemBarsBehavior =
                            WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                } else {
                    // Android 10 及以下 (API 29-)
                    @Suppress("DEPRECATION")
                    val flags = (
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            )
                    // On older versions the legacy visibility flags give the same result;
                    // IMMERSIVE_STICKY is what makes bars shown by a swipe hide again by
                    // themselves.
                    @Suppress("DEPRECATION")
                    window.decorView.systemUiVisibility = flags
                }

                LogUtils.d(TAG, "已为 Activity 应用全屏模式: ${activity.javaClass.name}")
            } catch (e: Exception) {
                LogUtils.e(TAG, "设置全屏模式失败", e)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so the companion's context getter works for everything initialized below.
        instance = this
        // MMKV has to be initialized before any MMKVUtils call, including the read just below.
        initMMKV()

        // 在 LogUtils.init 之前，先取出状态
        val hasDialed = MMKVUtils.getBoolean("has_dialed_before", false)

        // 记录是否是冷启动
        MMKVUtils.putBoolean("is_cold_start", hasDialed)

        LogUtils.init()
        // Crash reporting is set up after LogUtils so its success or failure can be written
        // through LogUtils.
        initAcra()

        // These three run on every launch, whether or not the protocol has been agreed to.
        RetrofitManager.init(this)
        Toaster.init(this)
        LoginFlowCoordinator.init(this)
        
        // 人脸验证相关页面单独应用全屏模式，不影响普通页面状态栏。
        registerActivityLifecycleCallbacks(FaceVerifyActivityLifecycleCallbacks())
        
        // 支付及通话 SDK：仅当用户已同意协议后才初始化
        if (MMKVUtils.hasAgreedProtocol()) {
            // When consent is missing this is skipped here; the method is public so it can be run
            // later in the same process.
            initPaymentAndCallSdk()
        }
    }

    /**
     * Guards initPaymentAndCallSdk on this Application instance.
     */
    private var paymentAndCallSdkInited = false

    /** 微信支付、Google 支付、Linphone、阿里人脸，未同意协议前不初始化；每个进程只初始化一次 */
    fun initPaymentAndCallSdk() {
        if (paymentAndCallSdkInited) return
        // The flag is set before any SDK call, so if one of them throws, later calls retry none of
        // them.
        paymentAndCallSdkInited = true
        WechatPayManager.init(this)
        GooglePayManager.init(this)
        initLinphone()
        AliyunVerifyManager.init(this)
    }

    /** 友盟：进程结束时调用 */
    fun onUmengKillProcess() {
        UmengManager.getInstance().onKillProcess(this)
    }

    /**
     * 初始化 ACRA 崩溃日志收集功能
     * 日志中输出的路径：优先为外部存储的 Android/data/包名/files/acra/ 目录，
     *         如果外部存储不可用，则为内部存储的 files/acra/ 目录
     */
    private fun initAcra() {
        try {
            // Reports are JSON and carry only the listed fields, including the stack trace and
            // logcat.
            val config: CoreConfiguration = CoreConfigurationBuilder()
                .withBuildConfigClass(BuildConfig::class.java)
                .withReportFormat(StringFormat.JSON) // 使用 JSON 格式
                .withReportContent(
                    ReportField.APP_VERSION_CODE,
                    ReportField.APP_VERSION_NAME,
                    ReportField.PHONE_MODEL,
                    ReportField.ANDROID_VERSION,
                    ReportField.BRAND,
                    ReportField.STACK_TRACE,
                    ReportField.USER_APP_START_DATE,
                    ReportField.USER_CRASH_DATE,
                    ReportField.LOGCAT
                )
                .build()

            ACRA.init(this, config)
            
            ACRA.errorReporter.setEnabled(true)

            // 日志输出崩溃报告路径
            val externalDir = getExternalFilesDir(null)
            // Built only for the log line below: the external files dir plus "/acra" when
            // getExternalFilesDir returns non-null, otherwise the internal files dir plus "/acra";
            // it is not passed to ACRA.
            val crashPath = if (externalDir != null) {
                "${externalDir.absolutePath}/acra"
            } else {
                "${filesDir.absolutePath}/acra"
            }
            LogUtils.d(TAG, "ACRA initialized, crash reports will be saved to: $crashPath")
        } catch (e: Exception) {
            LogUtils.e(TAG, "Failed to initialize ACRA", e)
        }
    }

    private fun initMMKV() {
        // MMKV 需要在使用前初始化
        val rootPath = MMKV.initialize(this)
        // Uses android.util.Log directly because LogUtils has not been initialized yet at this
        // point in onCreate.
        Log.d(TAG, "MMKV root: $rootPath")
    }

    /**
     * 初始化 Linphone Factory
     * 需要在使用任何 Linphone API 之前调用
     */
    private fun initLinphone() {
        try {
            // 初始化 Linphone Factory
            Factory.instance()
            // 设置调试模式（可选）
            Factory.instance().setDebugMode(false, "SIP")
            LogUtils.d(TAG, "Linphone Factory 初始化完成")
        } catch (e: Exception) {
            // 如果关键组件初始化失败，可以记录错误但不要终止应用启动
            // 这些初始化失败可能导致部分功能不可用，但不影响应用基本运行
            LogUtils.e(TAG, "Linphone Factory 初始化失败", e)
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // TRIM_MEMORY_UI_HIDDEN is delivered when all of the app's UI has left the screen; the
        // helper is called only then and only when MMKVUtils reports no logged-in user.
        if (level == TRIM_MEMORY_UI_HIDDEN && !MMKVUtils.isLoggedIn()) {
            AliyunLoginHelper.safeQuitOnAppExit(this)
        }
    }

    companion object {
        private const val TAG = "XgPhoneApplication"

        // 人脸验证相关 Activity 类名关键字
        private val FACE_VERIFY_KEYWORDS = listOf(
            "face",
            "toyger",
            "zoloz",
            "dtf.face"
        )

        /**
         * Assigned in onCreate; reading context before that throws
         * UninitializedPropertyAccessException because the property is lateinit.
         */
        private lateinit var instance: XgPhoneApplication

        val context: Context
            get() = instance
    }
}
