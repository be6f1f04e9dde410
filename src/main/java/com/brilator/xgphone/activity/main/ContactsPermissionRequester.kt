/*
 * Contract for asking for contacts permission with separate granted and denied callbacks.
 */
package com.brilator.xgphone.activity.main

interface ContactsPermissionRequester {
    fun requestContactsPermission(onGranted: () -> Unit, onDenied: () -> Unit)
}
