/*
 * Wraps a PermissionHelper set up for WRITE_EXTERNAL_STORAGE, and forwards the plain request, the
 * callback-style request and dialog dismissal to it unchanged.
 */
package com.brilator.xgphone.permissions

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.brilator.xgphone.R

/**
 * 存储权限请求辅助类
 *
 * <p>
 * 职责：
 *   - 检查并请求存储权限（WRITE_EXTERNAL_STORAGE）
 *   - 未传入说明文案时使用默认的存储权限说明
 * </p>
 */
class StoragePermissionHelper(
    activity: FragmentActivity,
    onGranted: () -> Unit,
    onDenied: (() -> Unit)? = null,
    rationale: String? = null
) {
    /**
     * The default storage message is used only when the caller passes null; an empty rationale
     * string is kept as given.
     */
    private val helper = PermissionHelper(
        activity,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        onGranted,
        onDenied,
        rationale ?: activity.getString(R.string.permission_storage_message)
    )

    fun checkAndRequest() {
        helper.checkAndRequest()
    }

    fun checkAndRequestWithCallback(onResult: (Boolean) -> Unit) {
        helper.checkAndRequestWithCallback(onResult)
    }

    /**
     * 关闭已显示的权限请求对话框
     */
    fun dismissDialog() {
        helper.dismissDialog()
    }
}
