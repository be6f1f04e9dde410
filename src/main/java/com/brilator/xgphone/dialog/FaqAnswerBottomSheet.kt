/*
 * Shows a bottom sheet with a FAQ title, an answer and a close icon. The layout is inflated and
 * set in the constructor, so the companion show can fill the text views before showing the sheet.
 * Once shown, the sheet is made transparent, given a fixed height and opened fully expanded.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R
import com.brilator.xgphone.utils.SystemBarUtils

class FaqAnswerBottomSheet(private val context: Context) :
    BottomSheetDialog(context) {
    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_faq_answer, null, false)

    init {
        setContentView(root)
        setupWindow()
        setupListeners()
    }

    private fun setupWindow() {
        window?.let { win ->
            win.navigationBarColor = Color.WHITE
            // The light navigation bar flag exists only from API 26, so older versions get just
            // the white bar color.
            if (Build.VERSION.SDK_INT >= 26) {
                win.decorView.systemUiVisibility =
                    win.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        setOnShowListener {
            val sheet = findViewById<ViewGroup>(com.google.android.material.R.id.design_bottom_sheet)
            sheet?.let {
                it.setBackgroundColor(Color.TRANSPARENT)
                // The height is the screen height from SystemBarUtils less 54dp, floored at 0 so a
                // small value cannot give a negative height.
                val targetHeight = (SystemBarUtils.getScreenHeight() - SystemBarUtils.dp2px(54f)).coerceAtLeast(0)
                val lp: ViewGroup.LayoutParams = it.layoutParams
                lp.height = targetHeight
                it.layoutParams = lp
                // skipCollapsed makes a downward drag go straight to hidden instead of stopping at
                // the peek height.
                behavior.skipCollapsed = true
                behavior.isFitToContents = true
                behavior.peekHeight = targetHeight
                // Posted so the expand runs after the new layout params have been applied.
                it.post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }

    private fun setupListeners() {
        root.findViewById<ImageView>(R.id.ivFaqClose)?.setOnClickListener { dismiss() }
    }

    companion object {
        fun show(context: Context, title: String, content: String): FaqAnswerBottomSheet {
            val sheet = FaqAnswerBottomSheet(context)
            sheet.root.findViewById<TextView>(R.id.tvFaqTitle).text = title
            sheet.root.findViewById<TextView>(R.id.tvFaqContent).text = content
            sheet.show()
            return sheet
        }
    }
}
