/*
 * Checks a remote service for a newer build of the app, shows a prompt dialog, and on confirmation
 * hands the APK URL to the system DownloadManager. checkAndPrompt runs the whole chain in the
 * caller's coroutine: network check, reading the installed version name and code, fetching server
 * data, then handleUpgradeInfo, which compares versions, builds release notes and consults the
 * stored confirmation key. The dialog is created on the main thread after a 500 ms delay, and its
 * confirm action records the version key and routes through a permission check to performDownload.
 * Two pieces of state span calls: a weak dialog reference that onDestroy dismisses and clears, and
 * the persisted key "app_upgrade_last_upgrade_version", which the confirm action writes and
 * shouldSkipDialog reads.
 */
package com.brilator.xgphone.upgrade

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.dialog.AppUpgradeDialog
import com.brilator.xgphone.network.response.app.AppVersionInfoData
import com.brilator.xgphone.network.response.app.AppVersionRemark
import com.brilator.xgphone.repository.AppVersionRepository
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.MMKVUtils
import com.brilator.xgphone.utils.NetworkUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 应用升级管理器
 * 负责版本检测、弹窗展示、APK 下载全流程
 */
class AppUpgradeManager(
    private val repositoryProvider: () -> AppVersionRepository = { AppVersionRepository() }
) {

    // Weak so the manager never keeps a dialog alive; it is set inside the delayed show block and
    // read and cleared only by onDestroy.
    private var currentDialogRef: WeakReference<AppUpgradeDialog>? = null

    /**
     * 检查版本更新并弹出升级提示
     * 在传入的 scope 中启动，自动处理网络、接口请求等
     */
    fun checkAndPrompt(activity: Activity, scope: CoroutineScope) {
        scope.launch {
            try {
                // Without a network nothing is requested and no dialog appears.
                if (!checkNetworkAvailable(activity)) return@launch

                // Both readers fall back to "" and 0L on failure, so any positive server code then
                // counts as newer.
                val currentVersionName = getCurrentVersionName(activity)
                val currentVersionCode = getCurrentVersionCode(activity)

                // A null result means the response was unsuccessful or had no data;
                // fetchLatestVersionInfo has already logged its status and error.
                val versionData = fetchLatestVersionInfo() ?: return@launch

                handleUpgradeInfo(activity, versionData, currentVersionName, currentVersionCode)
            } catch (e: Exception) {
                LogUtils.error(e, "AppUpgradeManager exception")
            }
        }
    }

    /**
     * 清理资源，在 Activity onDestroy 中调用
     * 关闭正在显示的升级弹窗，避免 Activity 销毁后弹窗泄漏
     */
    fun onDestroy() {
        try {
            // A dialog that has been garbage-collected yields null and is skipped; one that exists
            // but is hidden is left alone.
            currentDialogRef?.get()?.let { dialog ->
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
            LogUtils.error(e, "AppUpgradeManager onDestroy dismiss dialog exception")
        } finally {
            // Cleared in finally so the reference is dropped even if dismiss throws.
            currentDialogRef = null
        }
    }

    /**
     * 检查网络是否可用
     */
    private fun checkNetworkAvailable(activity: Activity): Boolean {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtils.i("AppUpgradeManager skip - no network")
            return false
        }
        return true
    }

    /**
     * 调用接口获取最新版本信息
     * @return 版本数据，获取失败返回 null
     */
    private suspend fun fetchLatestVersionInfo(): AppVersionInfoData? {
        // The provider is invoked on every fetch, so the default lambda builds a new
        // AppVersionRepository each time.
        val response = repositoryProvider().getLatestAppVersion()
        if (response.isSuccess() && response.data != null) {
            return response.data
        }
        LogUtils.warning("AppUpgradeManager fail - status=${response.status}, error=${response.error}")
        return null
    }

    /**
     * 处理版本更新信息：判断是否有新版本、构建更新内容、展示弹窗
     * @param activity 当前页面
     * @param versionData 后端返回的版本数据
     * @param currentVersionName 当前应用版本号
     * @param currentVersionCode 当前应用版本码
     */
    private suspend fun handleUpgradeInfo(
        activity: Activity,
        versionData: AppVersionInfoData,
        currentVersionName: String,
        currentVersionCode: Long
    ) {
        // A missing server name becomes "", which isServerNameNewer treats as never newer when the
        // code is also unusable.
        val serverVersionName = versionData.name ?: ""
        val serverVersionCode = versionData.code

        // 判断是否有新版本
        if (!hasNewVersion(
                serverVersionCode = serverVersionCode,
                serverVersionName = serverVersionName,
                currentVersionCode = currentVersionCode,
                currentVersionName = currentVersionName,
                downloadUrl = versionData.apkUrl
            )
        ) return

        // Reaching here means hasNewVersion returned true, which it does only when apkUrl is
        // non-null and non-empty.
        val downloadUrl = versionData.apkUrl!! // checked by hasNewVersion
        // The localized label is used only when name is null; an empty name stays empty.
        val updateTitle = versionData.name ?: activity.getString(R.string.app_upgrade_version_label)
        val updateContent = buildUpdateContent(versionData.children)

        // Key for remembering a confirmed upgrade: the server name, or the code as text when the
        // name is empty; for example name "" and code 42 give "42", and both missing give "".
        val upgradeVersionKey = serverVersionName.ifEmpty { serverVersionCode?.toString().orEmpty() }

        // 检查用户是否已确认过升级弹窗（强制更新时始终展示）
        if (versionData.forceUpdate != 1 && shouldSkipDialog(upgradeVersionKey)) {
            LogUtils.i("AppUpgradeManager - skip showing dialog")
            return
        }

        showUpgradeDialog(activity, updateTitle, updateContent.orEmpty(), downloadUrl, versionData.forceUpdate == 1, upgradeVersionKey)
    }

    /**
     * 判断是否有新版本
     * 优先使用 version_code 比较，version_code 未获取到时使用 name 字符串比较
     * @return true 表示有新版本可升级
     */
    private fun hasNewVersion(
        serverVersionCode: Int?,
        serverVersionName: String,
        currentVersionCode: Long,
        currentVersionName: String,
        downloadUrl: String?
    ): Boolean {
        // 使用 version_code 比较
        val noNewVersionByCode = if (serverVersionCode != null && serverVersionCode > 0) {
            // Example: server code 15 against installed 14 gives 15 <= 14 false, so a new version
            // exists; a null or non-positive code falls through to name comparison.
            serverVersionCode <= currentVersionCode
        } else {
            !isServerNameNewer(serverVersionName, currentVersionName)
        }

        // Versions are compared first, so a missing URL is only logged when an upgrade would
        // otherwise be offered.
        if (noNewVersionByCode) return false

        if (downloadUrl.isNullOrEmpty()) {
            LogUtils.warning("AppUpgradeManager - apkUrl is empty, cannot download")
            return false
        }

        return true
    }

    /**
     * 通过字符串比较判断服务器版本是否比本地新
     * 逐段比较（如 1.2.3 vs 1.2.4），避免简单字符串比较导致的偏差（如 1.10.0 < 1.9.0）
     */
    private fun isServerNameNewer(serverVersionName: String, currentVersionName: String): Boolean {
        // An empty server name never counts as newer, whatever the local name is.
        if (serverVersionName.isEmpty()) return false
        val serverParts = normalizeVersion(serverVersionName).split(".")
        val currentParts = normalizeVersion(currentVersionName).split(".")
        val maxLen = maxOf(serverParts.size, currentParts.size)
        for (i in 0 until maxLen) {
            // Missing or non-numeric segments count as 0, so "1.2" equals "1.2.0"; "1.10.0"
            // against "1.9.0" stops at the second segment with 10 > 9 and returns true.
            val sp = serverParts.getOrNull(i)?.toIntOrNull() ?: 0
            val cp = currentParts.getOrNull(i)?.toIntOrNull() ?: 0
            if (sp > cp) return true
            if (sp < cp) return false
        }
        // All segments equal means not newer.
        return false
    }

    /**
     * 版本号字符串标准化：去除前后空格和常见前缀
     * 如 "V1.2.3" / "v1.2.3" -> "1.2.3"
     */
    private fun normalizeVersion(version: String): String {
        // Trims first, then strips one leading "V" and then one leading "v".
        return version.trim().removePrefix("V").removePrefix("v")
    }

    /**
     * 展示升级提示弹窗（延迟 500ms 展示）
     */
    private suspend fun showUpgradeDialog(
        activity: Activity,
        versionLabel: String,
        content: String,
        downloadUrl: String,
        forceUpdate: Boolean,
        upgradeVersionKey: String
    ) {
        // Dialog creation and view posting need the main thread, while the fetch may have run
        // elsewhere.
        withContext(Dispatchers.Main) {
            // Checked here before posting and again inside the runnable, since the activity can
            // finish during the 500 ms delay.
            if (!isActivityValid(activity)) return@withContext

            activity.window.decorView.postDelayed({
                if (!activity.isFinishing && !activity.isDestroyed) {
                    try {
                        val dialog = AppUpgradeDialog(
                            activity,
                            versionLabel,
                            content,
                            forceUpdate,
                            {
                                // Written only on confirm and before the download starts, so later
                                // non-forced checks skip this version; choosing later stores
                                // nothing and the dialog returns on the next check.
                                MMKVUtils.putString("app_upgrade_last_upgrade_version", upgradeVersionKey)
                                startApkDownload(activity, downloadUrl)
                            },
                            { /* 用户点击稍后更新，不下载APK */ }
                        )
                        // Stored before show so onDestroy can reach the dialog as soon as it is
                        // visible.
                        currentDialogRef = WeakReference(dialog)
                        dialog.show()
                    } catch (e: Exception) {
                        LogUtils.error(e, "AppUpgradeManager - failed to show upgrade dialog")
                    }
                }
            }, 500L)
        }
    }

    /**
     * 检查 Activity 是否有效（未销毁，可显示弹窗）
     */
    private fun isActivityValid(activity: Activity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            LogUtils.w("AppUpgradeManager - Activity is finishing/destroyed, skip showing dialog")
            return false
        }
        return true
    }

    /**
     * 从版本数据的 children 中构建更新内容文本
     * @param children 子版本备注列表
     * @return 合并后的更新说明文本，无有效内容时返回 null
     */
    private fun buildUpdateContent(children: List<AppVersionRemark>?): String? {
        // A null or empty list yields null, which the caller turns into "".
        if (children.isNullOrEmpty()) return null
        // Entries with null or empty remarks are dropped, the rest ordered by num ascending with
        // null num last; nums 2, null, 1 come out as 1, 2, null, then are joined with blank lines.
        val remarks = children
            .filter { !it.remark.isNullOrEmpty() }
            .sortedBy { it.num ?: Int.MAX_VALUE }
            .mapNotNull { it.remark }
        return if (remarks.isNotEmpty()) remarks.joinToString("\n\n") else null
    }

    // ====== APK 下载相关 ======

    /**
     * 根据 Android 版本和存储权限状态决定下载方式
     * - Android 10+ (API 29): 直接下载，无需检查权限
     * - Android 9 及以下: 检查存储权限，有则下载，无则弹出权限申请
     */
    private fun startApkDownload(activity: Activity, downloadUrl: String) {
        // From API 29 the download is enqueued without any storage permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            performDownload(activity, downloadUrl)
            return
        }

        // Below API 29: granted permission downloads immediately, otherwise a request is made
        // first.
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            performDownload(activity, downloadUrl)
        } else {
            requestStoragePermission(activity, downloadUrl)
        }
    }

    /**
     * 通过 StoragePermissionHelper 请求存储权限
     * 仅支持 MainActivity，其他 Activity 无法申请权限将不下载
     * @param downloadUrl APK 下载链接
     */
    private fun requestStoragePermission(activity: Activity, downloadUrl: String) {
        // Only MainActivity exposes storagePermissionHelper; the callback downloads only when
        // granted, and any other activity gets no download, just a log entry.
        if (activity is MainActivity) {
            activity.storagePermissionHelper.checkAndRequestWithCallback { granted ->
                if (granted) {
                    // 存储权限已获取，执行下载
                    performDownload(activity, downloadUrl)
                } else {
                    LogUtils.w("AppUpgradeManager - storage permission denied by user")
                }
            }
        } else {
            LogUtils.w("AppUpgradeManager - not MainActivity, cannot request permission")
        }
    }

    /**
     * 使用 DownloadManager 执行 APK 下载，保存到公共下载目录
     * @param downloadUrl APK 下载链接
     */
    private fun performDownload(activity: Activity, downloadUrl: String) {
        try {
            // Failures from parsing, building the request or enqueueing are caught below and
            // logged with the URL.
            val request = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
                setTitle(activity.getString(R.string.app_name))
                setDescription(activity.getString(R.string.app_upgrade_downloading))
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // The destination name is fixed, so every upgrade targets the same file name in
                // the public Downloads directory.
                setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "xgphone_update.apk"
                )
                // Downloads are allowed on metered and roaming connections.
                setAllowedOverMetered(true)
                setAllowedOverRoaming(true)
            }

            val manager =
                activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned download id is not kept; progress and completion appear only through
            // the system notification set above.
            manager.enqueue(request)

            LogUtils.i("AppUpgradeManager download enqueued: $downloadUrl")
        } catch (e: Exception) {
            LogUtils.error(e, "AppUpgradeManager download exception, url=$downloadUrl")
        }
    }

    // ====== 版本信息获取 ======

    /**
     * 获取当前应用版本名称（versionName）
     * 如 "1.2.3"
     */
    private fun getCurrentVersionName(activity: Activity): String {
        return try {
            // Flags 0 request the basic package info, which is enough for versionName.
            activity.packageManager
                .getPackageInfo(activity.packageName, 0)
                .versionName ?: ""
        } catch (e: Exception) {
            LogUtils.error(e, "AppUpgradeManager getCurrentVersionName exception")
            ""
        }
    }

    /**
     * 获取当前应用版本码（versionCode）
     * Android 9+ 优先使用 longVersionCode，低版本使用 versionCode
     */
    private fun getCurrentVersionCode(activity: Activity): Long {
        return try {
            val packageInfo = activity.packageManager
                .getPackageInfo(activity.packageName, 0)
            // From API 28 longVersionCode is read; older releases widen the int versionCode to
            // Long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            LogUtils.error(e, "AppUpgradeManager getCurrentVersionCode exception")
            // 0L makes any positive server code compare as newer.
            0L
        }
    }

    // ====== MMKV 状态管理 ======

    /**
     * 检查是否应该跳过弹窗显示
     * 判定逻辑：
     * 用户已为该版本点击过升级 -> 跳过（同版本不重复弹）
     *
     * @param serverVersionName 当前待更新的服务器版本号
     * @return true 表示应跳过弹窗
     */
    private fun shouldSkipDialog(serverVersionName: String): Boolean {
        // 检查该版本是否已经点击过升级（避免重复弹）
        val lastUpgradeVersion = MMKVUtils.getString("app_upgrade_last_upgrade_version", "")
        // The parameter receives upgradeVersionKey, which may be a code string; the empty default
        // plus the isNotEmpty check means an empty key never matches, so a version with neither
        // name nor code is never skipped.
        if (lastUpgradeVersion.isNotEmpty() && lastUpgradeVersion == serverVersionName) {
            LogUtils.i("AppUpgradeManager - user already clicked upgrade for version=$serverVersionName, skip dialog")
            return true
        }

        return false
    }
}
