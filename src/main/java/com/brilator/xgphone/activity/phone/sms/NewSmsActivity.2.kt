package com.brilator.xgphone.activity.phone.sms

/**
 * Log tag for this file only; being private, it is not visible to other files in the package.
 */
private const val TAG = "ContactsPermission"
