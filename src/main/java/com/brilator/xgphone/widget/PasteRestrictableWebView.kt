/*
 * Lets a WebView hide and block paste actions while suppressSystemPaste is on. Three paths share
 * one filter: both startActionMode overloads wrap the incoming callback in
 * PasteActionModeCallback, and onCreateInputConnection wraps the editor connection so paste
 * context-menu actions do nothing. On attach, a reflected selection helper's callback is swapped
 * for the same wrapper, and on detach it is put back. The flag also installs a long-click listener
 * that consumes the press, and savedSelectionCallback carries the replaced callback from hook to
 * unhook.
 */
package com.brilator.xgphone.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.webkit.WebView

import java.util.Locale

// 可屏蔽网页控件内部系统粘贴菜单。
class PasteRestrictableWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Holds the callback found in the helper at hook time so unhook can restore it; it stays null
     * until a hook reaches the field.
     */
    private var savedSelectionCallback: ActionMode.Callback? = null

    /**
     * Read each time an action mode or input connection is created, so it affects later menus; the
     * reflection hook only runs when the flag is already true at attach time.
     */
    var suppressSystemPaste: Boolean = false
        set(value) {
            field = value
            // A listener returning true consumes every long press, so default long-press handling
            // does not run; turning the flag off passes null to remove it.
            setOnLongClickListener(if (value) View.OnLongClickListener { true } else null)
        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (suppressSystemPaste) {
            hookSelectionActionModeHelper()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs whatever the flag is, because unhook only restores when a PasteActionModeCallback
        // is still installed and otherwise leaves the helper alone.
        unhookSelectionActionModeHelper()
    }

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode? {
        // A null callback is passed through unwrapped, since there is nothing to delegate to.
        val wrappedCallback = if (suppressSystemPaste && callback != null) {
            PasteActionModeCallback(callback)
        } else {
            callback
        }
        return super.startActionMode(wrappedCallback)
    }

    /**
     * Same wrapping as the single-argument overload; the requested type is forwarded unchanged.
     */
    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        val wrappedCallback = if (suppressSystemPaste && callback != null) {
            PasteActionModeCallback(callback)
        } else {
            callback
        }
        return super.startActionMode(wrappedCallback, type)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // When the base WebView offers no connection, null is returned whether or not suppression
        // is on.
        val baseConnection = super.onCreateInputConnection(outAttrs) ?: return null
        if (!suppressSystemPaste) {
            return baseConnection
        }
        // Every call except performContextMenuAction goes straight to baseConnection; mutable =
        // true allows the target to be replaced later.
        return object : InputConnectionWrapper(baseConnection, true) {
            override fun performContextMenuAction(id: Int): Boolean {
                if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
                    // Returning true reports the action as handled without forwarding it, so paste
                    // requests through the input connection have no effect.
                    return true
                }
                return super.performContextMenuAction(id)
            }
        }
    }

    // 替换内部选区菜单回调，以屏蔽其中的粘贴项。
    private fun hookSelectionActionModeHelper() {
        // Below Android N (API 24) the hook is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        // Any reflection failure, such as a missing field or denied access, is swallowed and
        // leaves the view unhooked.
        runCatching {
            val helperField = WebView::class.java.getDeclaredField("mSelectionActionModeHelper")
            helperField.isAccessible = true
            // With no helper there is nothing to replace, and savedSelectionCallback is left as it
            // was.
            val helperObject = helperField.get(this) ?: return@runCatching

            val callbackField = helperObject.javaClass.getDeclaredField("mActionModeCallback")
            callbackField.isAccessible = true
            // A value that is not an ActionMode.Callback becomes null, and the wrapper then uses
            // its own defaults.
            val sourceCallback = callbackField.get(helperObject) as? ActionMode.Callback
            savedSelectionCallback = sourceCallback
            callbackField.set(helperObject, PasteActionModeCallback(sourceCallback))
        }
    }

    private fun unhookSelectionActionModeHelper() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return
        }
        runCatching {
            val helperField = WebView::class.java.getDeclaredField("mSelectionActionModeHelper")
            helperField.isAccessible = true
            val helperObject = helperField.get(this) ?: return@runCatching

            val callbackField = helperObject.javaClass.getDeclaredField("mActionModeCallback")
            callbackField.isAccessible = true
            // Restores only while this view's wrapper is still installed, so a callback set
            // elsewhere in the meantime is not overwritten.
            if (callbackField.get(helperObject) is PasteActionModeCallback) {
                callbackField.set(helperObject, savedSelectionCallback)
            }
        }
    }

    /**
     * Filters paste out of an ActionMode menu and forwards everything else to originalCallback,
     * which may be null.
     */
    private inner class PasteActionModeCallback(
        private val originalCallback: ActionMode.Callback?
    ) : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            removePasteItems(menu)
            // Items are removed before delegating, so only items already in the menu are filtered
            // here; with no original callback, true lets the mode be created.
            return originalCallback?.onCreateActionMode(mode, menu) ?: true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            removePasteItems(menu)
            return originalCallback?.onPrepareActionMode(mode, menu) ?: true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // A paste item that still gets clicked is swallowed as handled and never reaches the
            // original callback.
            if (isPasteItem(item)) {
                return true
            }
            // With no original callback, false reports the click as not handled.
            return originalCallback?.onActionItemClicked(mode, item) ?: false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            originalCallback?.onDestroyActionMode(mode)
        }

        private fun removePasteItems(menu: Menu) {
            // removeItem does nothing when the ID is absent.
            menu.removeItem(android.R.id.paste)
            menu.removeItem(android.R.id.pasteAsPlainText)

            // A second pass hides items whose lowercased title mentions paste in English or
            // Chinese, catching items with other IDs; for example the title "Paste" becomes
            // "paste" and is hidden. Hiding instead of removing keeps indexes stable during the
            // loop.
            var index = 0
            while (index < menu.size()) {
                val item = menu.getItem(index)
                // Locale.ROOT avoids locale-specific case rules; a null title becomes empty and
                // matches nothing.
                val title = item.title?.toString()?.lowercase(Locale.ROOT).orEmpty()
                if (title.contains("paste") || title.contains("粘贴")) {
                    item.isVisible = false
                }
                index += 1
            }
        }

        private fun isPasteItem(item: MenuItem): Boolean {
            val title = item.title?.toString()?.lowercase(Locale.ROOT).orEmpty()
            // Uses the same ID and title rules as removePasteItems.
            return item.itemId == android.R.id.paste ||
                item.itemId == android.R.id.pasteAsPlainText ||
                title.contains("paste") ||
                title.contains("粘贴")
        }
    }
}
