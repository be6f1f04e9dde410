/*
 * Wraps PermissionHelper for READ_CONTACTS and uses the contacts message resource as the rationale
 * when none is given. The stored MMKV flag contacts_permission_denied is checked ahead of the
 * system permission state. While it is true, both request methods short-circuit to denial
 * (onDenied if set, or onResult(false)) without prompting.
 */
package com.brilator.xgphone.permissions

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.MMKVUtils

class ContactsPermissionHelper(
    activity: FragmentActivity,
    onGranted: () -> Unit = {},
    onDenied: (() -> Unit)? = null,
    rationale: String? = null
) {
    private val helper = PermissionHelper(
        activity,
        Manifest.permission.READ_CONTACTS,
        onGranted,
        onDenied,
        rationale ?: activity.getString(R.string.permission_contacts_message)
    )

    // These forward to the wrapped helper, so callbacks replaced after construction are the ones
    // the helper actually invokes.
    var onGranted: () -> Unit
        get() = helper.onGranted
        set(value) { helper.onGranted = value }

    var onDenied: (() -> Unit)?
        get() = helper.onDenied
        set(value) { helper.onDenied = value }

    fun checkAndRequest() {
        if (MMKVUtils.getBoolean("contacts_permission_denied", false)) {
            (onDenied ?: {})()
            return
        }
        helper.checkAndRequest()
    }

    fun checkAndRequestWithCallback(onResult: (Boolean) -> Unit) {
        if (MMKVUtils.getBoolean("contacts_permission_denied", false)) {
            onResult(false)
            return
        }
        helper.checkAndRequestWithCallback(onResult)
    }

    fun dismissDialog() {
        helper.dismissDialog()
    }
}
