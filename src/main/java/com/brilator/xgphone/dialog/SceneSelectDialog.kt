/*
 * Shows a bottom sheet where the user picks one option from titled sections and confirms it.
 * Builder collects the title, the sections and the confirm listener, and its show builds the
 * dialog through the private constructor. The init block sets the content, configures the window
 * and sheet, sets the title and buttons, builds one label and one three-column grid per section,
 * and adjusts the confirm button's bottom margin from the window insets. Tapping an option stores
 * it in selectedOption, restyles every option across all grids and enables confirm. Confirm passes
 * selectedOption to the listener and then dismisses the dialog.
 */
package com.brilator.xgphone.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.TextViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.brilator.xgphone.R
import com.brilator.xgphone.databinding.DialogSceneSelectBinding

/**
 * 场景选择弹窗（BottomSheetDialog）
 */
class SceneSelectDialog private constructor(
    context: Context,
    private val builder: Builder
) : BottomSheetDialog(context) {

    /**
     * Created on first access, which happens in init at setContentView. All later view work goes
     * through this same instance.
     */
    private val binding: DialogSceneSelectBinding by lazy {
        DialogSceneSelectBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Stays null until an option is tapped; while it is null, confirm clicks are ignored.
     */
    private var selectedOption: String? = null

    data class SceneSection(
        val title: String,
        val options: List<String>
    )

    /**
     * The dialog keeps a reference to the builder. Title and sections are read once during
     * construction, but onConfirmListener is read on every confirm click.
     */
    class Builder(private val context: Context) {
        internal var title: CharSequence? = null
        internal var sections: List<SceneSection> = emptyList()
        internal var onConfirmListener: ((String) -> Unit)? = null

        fun setTitle(title: CharSequence?): Builder {
            this.title = title
            return this
        }

        fun setSections(sections: List<SceneSection>): Builder {
            this.sections = sections
            return this
        }

        fun setOnConfirmListener(listener: (String) -> Unit): Builder {
            this.onConfirmListener = listener
            return this
        }

        /**
         * Constructing the dialog runs all of the init setup, so show displays a fully built
         * sheet.
         */
        fun show(): SceneSelectDialog {
            val dialog = SceneSelectDialog(context, this)
            dialog.show()
            return dialog
        }
    }

    init {
        setContentView(binding.root)
        initWindow()
        initViews()
        initSections()
        applyInsets()
    }

    private fun initWindow() {
        window?.apply {
            navigationBarColor = Color.WHITE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.decorView?.let { view ->
                view.systemUiVisibility = view.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        // With WRAP_CONTENT height, fit-to-contents and automatic peek height, the sheet sizes
        // itself to the sections. The expanded state is posted to the sheet so that it is set
        // after the current work on the UI thread.
        setOnShowListener {
            val sheet = findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            sheet.setBackgroundColor(Color.TRANSPARENT)
            sheet.layoutParams = sheet.layoutParams.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            behavior.apply {
                skipCollapsed = true
                isFitToContents = true
                peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
            }
            sheet.post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }

    private fun initViews() {
        // 未设置标题时使用默认标题
        binding.tvTitle.text =
            builder.title ?: context.getString(R.string.scene_select_default_title)

        binding.ivCloseScene.setOnClickListener { dismiss() }

        // Confirm starts disabled, with the disabled background, until an option is picked.
        updateConfirmEnabled(false)

        binding.btnSceneConfirm.setOnClickListener {
            val option = selectedOption ?: return@setOnClickListener
            builder.onConfirmListener?.invoke(option)
            dismiss()
        }
    }

    private fun initSections() {
        val sections = builder.sections

        // The container is cleared before the sections are added, so only the views built here are
        // inside it.
        binding.layoutSections.removeAllViews()
        val inflater = LayoutInflater.from(context)

        sections.forEachIndexed { index, section ->
            // 标题
            val titleView = TextView(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first section title gets a 12dp top margin and later titles get 20dp,
                    // which spaces each section from the grid above it.
                    topMargin = if (index == 0) dp(12f) else dp(20f)
                }
                text = section.title
                setTextColor(Color.parseColor("#FF333333"))
                textSize = 14f
                includeFontPadding = false
                // 固定行高 16dp
                TextViewCompat.setLineHeight(this, dp(16f))
            }
            binding.layoutSections.addView(titleView)

            // 选项 grid
            val grid = GridLayout(context).apply {
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = dp(12f)
                }
                columnCount = 3
            }

            section.options.forEachIndexed { optIndex, optionText ->
                val optionView =
                    inflater.inflate(R.layout.item_scene_option, grid, false) as TextView
                optionView.text = optionText

                // Options fill the grid row by row, three per row. For example, index 4 is row 1,
                // column 1, and index 5 is row 1, column 2, which gets no right margin. Rows after
                // the first get a 17dp top margin, and width 0 with a column weight of 1 splits
                // the row width equally.
                val row = optIndex / 3
                val col = optIndex % 3

                val params = GridLayout.LayoutParams(
                    GridLayout.spec(row, 1f),
                    GridLayout.spec(col, 1f)
                ).apply {
                    width = 0
                    height = dp(40f)
                    rightMargin = if (col == 2) 0 else dp(30f)
                    topMargin = if (row == 0) 0 else dp(17f)
                }
                optionView.layoutParams = params

                optionView.setOnClickListener {
                    onOptionSelected(optionText, grid)
                }

                grid.addView(optionView)
            }

            binding.layoutSections.addView(grid)
        }
    }

    private fun onOptionSelected(option: String, parentGrid: GridLayout) {
        selectedOption = option

        // 更新所有选项状态（仅保留一个选中）
        // 遍历 sections 内所有 grid
        val sectionsContainer = binding.layoutSections
        // Every TextView in every grid is restyled, and an option is marked selected when its text
        // equals the chosen string. Identical strings in different sections are therefore
        // highlighted together.
        for (i in 0 until sectionsContainer.childCount) {
            val child = sectionsContainer.getChildAt(i)
            if (child is GridLayout) {
                for (j in 0 until child.childCount) {
                    // The cast holds because each grid only receives the inflated option
                    // TextViews.
                    val tv = child.getChildAt(j) as TextView
                    applyOptionState(tv, tv.text == option)
                }
            }
        }

        // Confirm stays enabled from the first pick on, since a selection can only be replaced,
        // never cleared.
        updateConfirmEnabled(true)
    }

    private fun applyOptionState(view: TextView, selected: Boolean) {
        if (selected) {
            view.setBackgroundResource(R.drawable.bg_scene_option_selected)
            view.setTextColor(Color.parseColor("#FF027AFF"))
        } else {
            view.setBackgroundResource(R.drawable.bg_scene_option_normal)
            view.setTextColor(Color.parseColor("#FF333333"))
        }
    }

    private fun updateConfirmEnabled(enabled: Boolean) {
        binding.btnSceneConfirm.isEnabled = enabled
        // The background is swapped together with isEnabled so that the button's look matches its
        // state.
        binding.btnSceneConfirm.background = context.getDrawable(
            if (enabled) R.drawable.bg_scene_button_enabled
            else R.drawable.bg_scene_button_disabled
        )
    }

    private fun dp(value: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 45dp at density
        // 2.75 gives 123.75 + 0.5, which becomes 124.
        return (value * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun applyInsets() {
        // The button's bottom margin is 45dp minus the bottom system bar inset, floored at 0. For
        // example, a base of 124px with an inset of 63px gives 61px. The layout params are only
        // reassigned when the margin changes, and the insets are returned unconsumed so child
        // views still receive them.
        val baseBottomMargin = dp(45f)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp =
                binding.btnSceneConfirm.layoutParams as ViewGroup.MarginLayoutParams
            val newMargin = (baseBottomMargin - navInsets.bottom).coerceAtLeast(0)
            if (lp.bottomMargin != newMargin) {
                lp.bottomMargin = newMargin
                binding.btnSceneConfirm.layoutParams = lp
            }
            insets
        }
    }
}
