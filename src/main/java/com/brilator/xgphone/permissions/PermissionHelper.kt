/*
 * Runs a runtime request for one permission and routes the answer either to the constructor
 * callbacks or to a one-shot callback. Construction registers this object as the ActivityResult
 * callback. If registration is no longer allowed, requests go through
 * ActivityCompat.requestPermissions, and the activity must then pass the outcome to
 * onRequestPermissionsResult. With a rationale, a full-screen overlay showing the title and
 * message is added just before the system prompt. It is removed, and the bar colors restored, when
 * the result arrives or dismissDialog is called.
 */
package com.brilator.xgphone.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brilator.xgphone.R

/**
 * 权限助手类
 * 统一管理权限申请流程，可选地在请求时显示说明蒙层
 * 优先使用 ActivityResult API，注册失败时回退到 requestPermissions
 */
class PermissionHelper(
    private val activity: FragmentActivity,
    private val permission: String,
    var onGranted: () -> Unit,
    var onDenied: (() -> Unit)? = null,
    private val rationale: String? = null
) : ActivityResultCallback<Boolean> {
    private var dialog: AlertDialog? = null
    /**
     * This is a one-shot slot for the callback variants: when set, the result goes here and the
     * slot is cleared; when null, the result goes to onGranted or onDenied. A second callback
     * request made before the first result replaces it.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    /**
     * This must be declared before the launcher: its own initializer runs first, so the catch
     * below can set it to true without being overwritten.
     */
    private var useLegacyApi = false
    
    // 注册权限请求的 ActivityResult Launcher
    private val requestPermissionLauncher: ActivityResultLauncher<String>? = try {
        // registerForActivityResult throws IllegalStateException once the activity is STARTED, so
        // the helper must be created early, for example during onCreate, to use the launcher.
        activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            this
        )
    } catch (e: IllegalStateException) {
        // 生命周期已过注册时机时，使用旧 API
        useLegacyApi = true
        null
    }
    
    /**
     * The overlay is removed on both paths, either in handleCallbackResult or just below.
     */
    override fun onActivityResult(result: Boolean) {
        if (pendingCallback != null) {
            handleCallbackResult(result)
            return
        }
        dismissOverlay()
        if (result) {
            onGranted()
        } else {
            onDenied?.invoke()
        }
    }

    /**
     * 将权限结果交给待处理的回调
     */
    private fun handleCallbackResult(result: Boolean) {
        dismissOverlay()
        pendingCallback?.invoke(result)
        pendingCallback = null
    }

    /**
     * 检查权限并在首次使用时请求
     * 需要隐私介绍时传 rationale，不需要时传 null
     */
    fun checkAndRequest() {
        // When the permission is already granted, onGranted runs synchronously and no overlay or
        // prompt appears.
        if (ContextCompat.checkSelfPermission(activity, permission)
            == PackageManager.PERMISSION_GRANTED
        ) {
            onGranted()
            return
        }

        // A non-empty rationale selects the overlay path; a null or empty one requests directly.
        if (!rationale.isNullOrEmpty()) {
            showOverlayAndRequest(getPermissionTitle(permission), rationale)
        } else {
            requestSystemPermission()
        }
    }

    /**
     * 检查权限并在首次使用时请求（带回调）
     * 需要隐私介绍时传 rationale，不需要时传 null
     * @param onResult 权限结果回调
     */
    fun checkAndRequestWithCallback(onResult: (Boolean) -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission)
            == PackageManager.PERMISSION_GRANTED
        ) {
            onResult(true)
            return
        }

        if (!rationale.isNullOrEmpty()) {
            showOverlayAndRequestWithCallback(getPermissionTitle(permission), rationale, onResult)
        } else {
            // The callback is stored before launching so that onActivityResult or
            // onRequestPermissionsResult routes the answer here rather than to onGranted.
            pendingCallback = onResult
            requestSystemPermission()
        }
    }
    
    /**
     * 请求系统权限（使用 ActivityResult API）
     */
    private fun requestSystemPermission() {
        // The launcher is null exactly when registration threw, which is also when useLegacyApi is
        // true, so both checks agree.
        if (!useLegacyApi && requestPermissionLauncher != null) {
            requestPermissionLauncher.launch(permission)
        } else {
            // 降级到旧 API（仅在必要时使用）
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(permission),
                REQUEST_CODE_PERMISSION
            )
        }
    }
    
    /**
     * 处理权限请求结果（兼容旧 API）
     */
    fun onRequestPermissionsResult(granted: Boolean) {
        // This is for the legacy path only: the activity must call it with the outcome of request
        // code 1001. It routes the result the same way as onActivityResult.
        dismissOverlay()
        if (pendingCallback != null) {
            pendingCallback?.invoke(granted)
            pendingCallback = null
        } else if (granted) {
            onGranted()
        } else {
            onDenied?.invoke()
        }
    }

    /**
     * 显示引导蒙层并请求系统权限
     */
    private fun showOverlayAndRequest(title: String, message: String) {
        // The overlay is added first so that it already sits behind the system prompt when the
        // prompt appears.
        createOverlay(title, message)
        requestSystemPermission()
    }
    
    /**
     * 显示引导蒙层并请求系统权限（带回调）
     * @param onResult 权限结果回调
     */
    private fun showOverlayAndRequestWithCallback(title: String, message: String, onResult: (Boolean) -> Unit) {
        // The callback is set before the request, so the result reaches onResult whichever API
        // delivers it.
        pendingCallback = onResult
        createOverlay(title, message)
        if (!useLegacyApi && requestPermissionLauncher != null) {
            requestPermissionLauncher.launch(permission)
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(permission),
                REQUEST_CODE_PERMISSION
            )
        }
    }

    /**
     * These hold the overlay window and the bar colors it replaced; createOverlay fills them and
     * dismissOverlay resets them to null.
     */
    private var overlayView: View? = null
    private var originalDecorFitsSystemWindows: Boolean? = null
    private var originalStatusBarColor: Int? = null
    private var originalNavigationBarColor: Int? = null

    /**
     * 创建全屏蒙层
     * 在系统权限弹窗显示前就添加蒙层
     */
    private fun createOverlay(title: String, message: String) {
        // Removing any earlier overlay first restores and clears the saved colors, so the colors
        // captured below are the window's own, never the transparent ones.
        dismissOverlay()
        val overlay = LayoutInflater.from(activity)
            .inflate(R.layout.permission_overlay, null)

        overlay.findViewById<TextView>(R.id.tvTitle).text = title
        overlay.findViewById<TextView>(R.id.tvMessage).text = message

        val window = activity.window
        if (originalDecorFitsSystemWindows == null) {
            originalDecorFitsSystemWindows = false
        }

        // 透明系统栏，并让蒙层布局延伸到状态栏和导航栏下方
        if (originalStatusBarColor == null) {
            originalStatusBarColor = window.statusBarColor
            originalNavigationBarColor = window.navigationBarColor
        }
        window.statusBarColor = 0x00000000
        // The original colors are saved above and restored by dismissOverlay.
        window.navigationBarColor = 0x00000000
        // These flags let the overlay's content extend under the status and navigation bars while
        // keeping its layout stable.
        @Suppress("DEPRECATION")
        overlay.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        )

        // This is a panel sub-window over the activity: FLAG_NOT_FOCUSABLE keeps key focus away
        // from it, and LAYOUT_IN_SCREEN with NO_LIMITS lets it cover the whole display.
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            android.graphics.PixelFormat.TRANSLUCENT
        )
        // 子窗口类型需要依附于 Activity 窗口的 token
        params.token = activity.window.decorView.windowToken
        // 由蒙层窗口绘制系统栏背景
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // 允许蒙层延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // The panel needs the decor view's window token, so the activity window must already be
        // attached when this runs.
        activity.windowManager.addView(overlay, params)
        overlayView = overlay
    }

    /**
     * 关闭全屏蒙层
     */
    private fun dismissOverlay() {
        // removeView can throw if the view is already detached; the error is swallowed and the
        // state is cleared anyway.
        overlayView?.let {
            try {
                activity.windowManager.removeView(it)
            } catch (e: Exception) {
                // 忽略已移除的异常
            }
        }
        overlayView = null
        originalDecorFitsSystemWindows = null
        // Colors are restored only if an overlay saved them, so calling this with no overlay
        // leaves the window unchanged.
        originalStatusBarColor?.let { activity.window.statusBarColor = it }
        originalNavigationBarColor?.let { activity.window.navigationBarColor = it }
        originalStatusBarColor = null
        originalNavigationBarColor = null
    }

    /**
     * 显示权限说明对话框
     */
    private fun showRationaleDialog(title: String, message: String, onConfirm: () -> Unit) {
        dismissDialog()
        val dialogView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_confirm_with_title, null)

        dialogView.findViewById<TextView>(R.id.tvTitle).text = title
        dialogView.findViewById<TextView>(R.id.tvContent).text = message
        dialogView.findViewById<TextView>(R.id.btnLeft).text =
            activity.getString(R.string.dialog_cancel)
        dialogView.findViewById<TextView>(R.id.btnRight).text =
            activity.getString(R.string.permission_allow)

        // The dialog is cancelable, so back or an outside tap closes it without calling onConfirm
        // or onDenied.
        dialog = MaterialAlertDialogBuilder(activity, R.style.Theme_XgPhone_Dialog)
            .setView(dialogView)
            .setCancelable(true)
            .create()

        // Cancel reports denial through onDenied without asking the system.
        dialogView.findViewById<TextView>(R.id.btnLeft).setOnClickListener {
            dismissDialog()
            onDenied?.invoke()
        }

        dialogView.findViewById<TextView>(R.id.btnRight).setOnClickListener {
            dismissDialog()
            onConfirm()
        }

        dialog?.show()
    }

    /**
     * 获取权限对应的标题
     */
    private fun getPermissionTitle(permission: String): String {
        // This is the overlay title: both phone permissions share one title, and any permission
        // not listed gets the default dialog title.
        return when (permission) {
            Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE ->
                activity.getString(R.string.permission_phone_state_title)

            Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                activity.getString(R.string.permission_storage_title)

            Manifest.permission.RECORD_AUDIO ->
                activity.getString(R.string.permission_audio_title)

            Manifest.permission.READ_CONTACTS ->
                activity.getString(R.string.permission_contacts_title)

            else -> activity.getString(R.string.dialog_default_title)
        }
    }

    /**
     * 关闭对话框和蒙层
     */
    fun dismissDialog() {
        // This also removes the overlay and restores the bar colors; pendingCallback is kept, so a
        // result that still arrives is delivered.
        dismissOverlay()
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        /**
         * This is the request code passed to ActivityCompat.requestPermissions on the legacy path.
         */
        private const val REQUEST_CODE_PERMISSION = 1001
    }
}
