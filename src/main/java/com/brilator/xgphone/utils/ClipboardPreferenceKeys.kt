/*
 * Names the clipboard-consent preference file and its keys, plus the one-day dialog cooldown in
 * milliseconds.
 */
package com.brilator.xgphone.utils

object ClipboardPreferenceKeys {
    const val PREF_NAME = "clipboard_pref"
    const val KEY_AGREED = "clipboard_agreed"
    const val KEY_REJECTED = "clipboard_rejected"
    const val KEY_DIALOG_SHOWN_TIME = "clipboard_dialog_shown_time"
    const val DIALOG_COOL_DOWN_MS = 24L * 60 * 60 * 1000 // 1 day
}
