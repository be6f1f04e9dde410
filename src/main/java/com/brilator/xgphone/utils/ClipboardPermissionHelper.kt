/*
 * Gates paste on EditText fields behind a consent flag kept in the SharedPreferences the caller
 * passes in, under keys from ClipboardPreferenceKeys. checkAndRequest shows the consent dialog
 * unless consent exists or, without skipCooldown, the dialog was declined within the last day.
 * Accepting stores consent and clears the decline timestamp; declining stores the current time,
 * which starts the cooldown. applyRestriction hides the paste popups until consent exists, and
 * enableClipboard restores them. Accepting changes no field by itself, so the caller has to call
 * enableClipboard, for instance from onAllowed.
 */
package com.brilator.xgphone.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.brilator.xgphone.R
import com.brilator.xgphone.dialog.ConfirmWithTitleDialog

/**
 * 剪贴板权限控制工具类
 *
 * 负责：
 * 1. 获取不到剪贴板权限的提示
 * 2. 拒绝提示剪贴板权限一天内不再弹窗
 * 3. 同意提示剪贴板权限只有在APP卸载后再安装才会再次弹出
 */
object ClipboardPermissionHelper {

    /**
     * 未同意时按冷却规则决定是否弹出"允许粘贴剪贴板"对话框
     *
     * @param skipCooldown 为 true 时忽略一天内不再弹窗的限制
     */
    fun checkAndRequest(
        context: Context,
        clipboardPrefs: SharedPreferences,
        onAllowed: (() -> Unit)? = null,
        skipCooldown: Boolean = false
    ) {
        // 用户已同意，直接返回
        if (clipboardPrefs.getBoolean(ClipboardPreferenceKeys.KEY_AGREED, false)) return

        // A dialog declined at 10:00 stays suppressed until 10:00 the next day; a missing
        // timestamp reads as 0, which is always older than a day, so the first call shows the
        // dialog.
        if (!skipCooldown) {
            val lastShownTime = clipboardPrefs.getLong(ClipboardPreferenceKeys.KEY_DIALOG_SHOWN_TIME, 0L)
            val dayAgo = System.currentTimeMillis() - ClipboardPreferenceKeys.DIALOG_COOL_DOWN_MS
            if (lastShownTime > dayAgo) return
        }

        showDialog(context, clipboardPrefs, onAllowed)
    }

    private fun showDialog(context: Context, clipboardPrefs: SharedPreferences, onAllowed: (() -> Unit)? = null) {
        // A non-Activity context returns without showing anything and without changing the stored
        // state.
        val activity = context as? Activity ?: return
        val title = activity.getString(R.string.dialog_hint_title)
        val content = activity.getString(R.string.clipboard_dialog_content)
        val confirmText = activity.getString(R.string.clipboard_dialog_allow)
        val cancelText = activity.getString(R.string.clipboard_dialog_deny)

        // Consent is written with commit, synchronously, before onAllowed runs; the decline
        // timestamp is written with apply.
        ConfirmWithTitleDialog.show(
            context = activity,
            title = title,
            content = content,
            rightButtonText = confirmText,
            leftButtonText = cancelText,
            leftButtonTextColor = Color.parseColor("#FF666666"),
            onRightClick = {
                clipboardPrefs.edit()
                    .putBoolean(ClipboardPreferenceKeys.KEY_AGREED, true)
                    .putBoolean(ClipboardPreferenceKeys.KEY_REJECTED, false)
                    .remove(ClipboardPreferenceKeys.KEY_DIALOG_SHOWN_TIME)
                    .commit()
                onAllowed?.invoke()
            },
            onLeftClick = {
                clipboardPrefs.edit()
                    .putLong(ClipboardPreferenceKeys.KEY_DIALOG_SHOWN_TIME, System.currentTimeMillis())
                    .apply()
            }
        )
    }

    /**
     * Returning false from onCreateActionMode aborts the action mode, so neither the selection
     * toolbar nor the insertion popup with Paste appears.
     */
    private val noActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean = false
        override fun onDestroyActionMode(mode: ActionMode?) {}
    }

    /**
     * 对一个或多个 EditText 应用剪贴板权限限制
     *
     * 原理：禁用 Selection ActionMode 弹窗 + 禁用插入弹窗 = 长按粘贴按钮不显示，
     * 从而防止直接从剪贴板读取内容。
     */
    fun applyRestriction(clipboardPrefs: SharedPreferences, vararg editTexts: EditText?) {
        // Once consent is stored, fields are left untouched; null entries are skipped.
        if (clipboardPrefs.getBoolean(ClipboardPreferenceKeys.KEY_AGREED, false)) return
        editTexts.filterNotNull().forEach { editText ->
            editText.customSelectionActionModeCallback = noActionModeCallback
            editText.customInsertionActionModeCallback = noActionModeCallback
        }
    }

    /** 恢复 EditText 的剪贴板粘贴功能（用户同意后调用） */
    fun enableClipboard(vararg editTexts: EditText?) {
        // Clearing both callbacks restores the default menus; this does not check or change the
        // stored consent.
        editTexts.filterNotNull().forEach { editText ->
            editText.customSelectionActionModeCallback = null
            editText.customInsertionActionModeCallback = null
        }
    }
}
