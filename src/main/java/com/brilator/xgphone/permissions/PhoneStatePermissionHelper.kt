/*
 * Wraps PermissionHelper for reading phone numbers, choosing the permission by SDK level and using
 * the phone-state message as the default rationale. It exposes only the plain request and
 * dismissal.
 */
package com.brilator.xgphone.permissions

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.brilator.xgphone.R

class PhoneStatePermissionHelper(
    activity: FragmentActivity,
    onGranted: () -> Unit,
    onDenied: (() -> Unit)? = null,
    rationale: String? = null
) {
    /**
     * This must be declared before helper because property initializers run in order;
     * READ_PHONE_NUMBERS exists only from API 26.
     */
    private val requiredPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Manifest.permission.READ_PHONE_NUMBERS
    } else {
        Manifest.permission.READ_PHONE_STATE
    }

    private val helper = PermissionHelper(
        activity,
        requiredPermission,
        onGranted,
        onDenied,
        rationale ?: activity.getString(R.string.permission_phone_state_message)
    )

    fun checkAndRequest() {
        helper.checkAndRequest()
    }

    fun dismissDialog() {
        helper.dismissDialog()
    }
}
