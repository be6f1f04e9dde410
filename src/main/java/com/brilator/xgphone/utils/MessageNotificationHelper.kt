/*
 * Shows a backend custom-message dialog at most once while this object lives, and only when the
 * unread-count data has a non-blank title and content.
 */
package com.brilator.xgphone.utils

import android.content.Context
import com.brilator.xgphone.dialog.SimpleMessageDialog
import com.brilator.xgphone.network.response.message.MessageUnReadCountData

object MessageNotificationHelper {

    private var hasShownPopup = false

    fun showIfNeeded(
        context: Context,
        data: MessageUnReadCountData?
    ) {
        if (hasShownPopup) return
        val title = data?.title
        val content = data?.content
        // Returning before the flag is set means null or incomplete data leaves a later valid call
        // free to show the popup.
        if (title.isNullOrBlank() || content.isNullOrBlank()) return

        // Set before showing, so further calls return early even if the dialog is dismissed.
        hasShownPopup = true
        SimpleMessageDialog.show(
            context,
            SimpleMessageDialog.Type.BACKEND_CUSTOM_MESSAGE,
            title,
            content
        )
    }
}
