/*
 * Wraps PermissionHelper for RECORD_AUDIO when dialing through Linphone. If MMKVUtils reports an
 * earlier denial, both methods show a toast instead of any overlay or system prompt. Only the
 * callback version also reports false; checkAndRequest leaves onDenied uncalled.
 */
package com.brilator.xgphone.permissions

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.MMKVUtils

/**
 * Linphone 专用录音权限助手类
 * 封装 PermissionHelper，添加专线拨号使用 Linphone 时的特殊逻辑
 */
class LinphonePermissionHelper(
    private val activity: FragmentActivity,
    onGranted: () -> Unit,
    onDenied: (() -> Unit)? = null,
    rationale: String? = null
) {
    /**
     * The audio message resource is the fallback rationale, so a null rationale still leads
     * PermissionHelper onto its overlay path.
     */
    private val helper = PermissionHelper(
        activity,
        Manifest.permission.RECORD_AUDIO,
        onGranted,
        onDenied,
        rationale ?: activity.getString(R.string.permission_audio_message)
    )

    /**
     * 检查权限并在首次使用时请求
     * 专线拨号使用 Linphone 时，在弹窗前先判断之前是否禁止过，如果禁止过则只提示不再请求
     */
    fun checkAndRequest() {
        // 检查之前是否禁止过
        if (MMKVUtils.hasAudioPermissionDenied()) {
            // 之前禁止过，不显示权限请求弹窗，但显示 Toast 提示权限未授予
            Toaster.show(activity.getString(R.string.permission_audio_denied_message))
            return
        }
        // 未禁止过，正常请求权限
        helper.checkAndRequest()
    }

    /**
     * 检查权限并在首次使用时请求（带回调）
     */
    fun checkAndRequestWithCallback(onResult: (Boolean) -> Unit) {
        // 检查之前是否禁止过
        if (MMKVUtils.hasAudioPermissionDenied()) {
            // 之前禁止过，不显示权限请求弹窗，但显示 Toast 提示权限未授予
            Toaster.show(activity.getString(R.string.permission_audio_denied_message))
            // False is reported synchronously, so callers get an answer even though no request is
            // made.
            onResult(false)
            return
        }
        // 未禁止过，正常请求权限
        helper.checkAndRequestWithCallback(onResult)
    }

    /**
     * 关闭对话框
     */
    fun dismissDialog() {
        helper.dismissDialog()
    }
}
