/*
 * Runs the feedback form as the View half of an MVP pair. User actions go to the presenter: text
 * edits, picked image URIs, image removals and submit clicks. The presenter answers through
 * showSelectedImages, setSubmitEnabled, updateImageCount and the submit success or error
 * callbacks. onCreate must look up the views and attach the listeners before presenter.init runs,
 * so that early callbacks find them in place. Clipboard behaviour is handed to
 * ClipboardPermissionHelper together with the "clipboard_pref" preferences.
 */
package com.brilator.xgphone.activity.phone.feedback

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.FeedbackContract
import com.brilator.xgphone.presenter.FeedbackPresenter
import com.brilator.xgphone.utils.ClipboardPermissionHelper

/**
 * 产品反馈页面
 */
class FeedbackActivity : BaseMvpActivity<FeedbackContract.View, FeedbackContract.Presenter>(), 
    FeedbackContract.View {

    /**
     * The view fields stay null until findViewById in onCreate, so every use reaches them through
     * safe calls.
     */
    private var etContent: EditText? = null
    private var etContact: EditText? = null
    private var btnSubmit: TextView? = null
    private var layoutImagesContainer: LinearLayout? = null
    private var layoutImagesScroll: android.widget.HorizontalScrollView? = null
    private var layoutUploadSlot: android.widget.FrameLayout? = null
    private var tvImageCount: TextView? = null
    /**
     * The preferences are opened lazily on first use, which comes after the activity has a usable
     * context.
     */
    private val clipboardPrefs by lazy {
        getSharedPreferences("clipboard_pref", MODE_PRIVATE)
    }

    override fun createPresenter(): FeedbackContract.Presenter = FeedbackPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        // 1. 初始化TitleBar
        val titleBar = findViewById<com.brilator.xgphone.widget.CommonTitleBarView>(R.id.titleBar)
        titleBar.setTitle(getString(R.string.feedback_title))
        titleBar.setTitleCentered(true)
        titleBar.onBackClick = { finish() }

        // 2. 初始化控件
        etContent = findViewById(R.id.etFeedbackContent)
        etContact = findViewById(R.id.etEmail)
        btnSubmit = findViewById(R.id.btnFeedbackSubmit)
        layoutUploadSlot = findViewById(R.id.layoutUploadSlot)
        layoutImagesContainer = findViewById(R.id.layoutImagesContainer)
        layoutImagesScroll = findViewById(R.id.scrollImagesContainer)
        tvImageCount = findViewById(R.id.tvImageCount)

        // 3. 初始化状态
        layoutImagesContainer?.visibility = android.view.View.GONE
        layoutImagesScroll?.visibility = android.view.View.GONE
        layoutUploadSlot?.visibility = android.view.View.VISIBLE

        // 4. 添加输入监听
        etContent?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change sends the full current text, with null mapped to "", so the
                // presenter always sees the whole content and not a delta.
                presenter.onContentChanged(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 5. 绑定点击事件
        layoutUploadSlot?.setOnClickListener {
            // The picker allows several documents, filtered to image MIME types.
            openImagesLauncher.launch(arrayOf("image/*"))
        }

        btnSubmit?.setOnClickListener {
            // Content and contact are read when the button is clicked, not cached while typing.
            val content = etContent?.text?.toString() ?: ""
            val contact = etContact?.text?.toString() ?: ""
            presenter.onSubmit(content, contact, emptyList())
        }

        // 6. 检查并设置剪贴板权限
        checkClipboardPermission()
        setupClipboardRestriction()

        // 7. 初始化Presenter
        presenter.init()
    }

    override fun showSelectedImages(images: List<String>) {
        // Without the container nothing can be drawn, so the method returns early; the scroll view
        // and upload slot are optional.
        val container = layoutImagesContainer ?: return
        val scroll = layoutImagesScroll
        val uploadSlot = layoutUploadSlot

        // An empty list restores the same visibility state that onCreate sets.
        if (images.isEmpty()) {
            // 没有图片时
            scroll?.visibility = android.view.View.GONE
            container.visibility = android.view.View.GONE
            uploadSlot?.visibility = android.view.View.VISIBLE
            return
        }

        // 有图片时，显示容器，隐藏上传框
        scroll?.visibility = android.view.View.VISIBLE
        container.visibility = android.view.View.VISIBLE
        uploadSlot?.visibility = android.view.View.GONE
        // Clearing first means each call rebuilds the row from the full list, so a removed image
        // disappears instead of piling up.
        container.removeAllViews()

        // 显示图片槽位
        val displayImages = images.take(4)
        // Turns 15 dp into pixels, so a density of 2.0 gives 30 px.
        val marginPx = (15 * resources.displayMetrics.density).toInt()
        displayImages.forEachIndexed { index, imageUri ->
            val slotView = layoutInflater.inflate(
                R.layout.item_feedback_image_slot,
                container,
                false
            )

            val ivSlot = slotView.findViewById<ImageView>(R.id.ivSlot)
            val ivDelete = slotView.findViewById<ImageView>(R.id.ivDeleteSlot)

            // 设置图片
            ivSlot.setImageURI(android.net.Uri.parse(imageUri))
            ivDelete.visibility = android.view.View.VISIBLE

            // 设置删除按钮点击事件
            ivDelete.setOnClickListener {
                presenter.onRemoveImage(imageUri)
            }

            // The params are copied from the inflated slot, and a start margin goes only between
            // slots, never before the first.
            val lp = LinearLayout.LayoutParams(slotView.layoutParams).apply {
                if (index > 0) marginStart = marginPx
            }
            container.addView(slotView, lp)
        }

        // 如果图片不足4张，显示上传按钮
        if (displayImages.size < 4) {
            val uploadBtn = layoutInflater.inflate(
                R.layout.item_feedback_upload_slot,
                container,
                false
            )
            uploadBtn.setOnClickListener {
                openImagesLauncher.launch(arrayOf("image/*"))
            }

            val uploadLp = LinearLayout.LayoutParams(uploadBtn.layoutParams).apply {
                if (displayImages.isNotEmpty()) marginStart = marginPx
            }
            container.addView(uploadBtn, uploadLp)
        }

        // 滚动到最右侧（显示最新添加的图片）
        layoutImagesScroll?.post {
            layoutImagesScroll?.fullScroll(android.view.View.FOCUS_RIGHT)
        }
    }

    /**
     * 检查并请求剪贴板权限
     */
    private fun checkClipboardPermission() {
        ClipboardPermissionHelper.checkAndRequest(
            context = this,
            clipboardPrefs = clipboardPrefs,
            onAllowed = {
                // 权限已启用，解除输入框限制
                ClipboardPermissionHelper.enableClipboard(
                    *listOfNotNull(etContent, etContact).toTypedArray()
                )
            }
        )
    }

    /**
     * 设置剪贴板限制
     */
    private fun setupClipboardRestriction() {
        ClipboardPermissionHelper.applyRestriction(
            clipboardPrefs,
            *listOf(etContent, etContact).filterNotNull().toTypedArray()
        )
    }

    /**
     * 打开图片选择
     */
    private val openImagesLauncher = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isNullOrEmpty()) return@registerForActivityResult
        // Each URI gets persistable read permission, which keeps it readable after a restart
        // before its string form is passed on.
        val uriStrings = uris.map { uri ->
            contentResolver.takePersistableUriPermission(
                uri,
                android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            uri.toString()
        }
        presenter.onSelectImages(uriStrings)
    }

    override fun showSubmitSuccess() {
        showToast(getString(R.string.feedback_submit_success))
        finish()
    }

    override fun showSubmitError(message: String) {
        showToast(message)
    }

    /**
     * Both branches set white text; only the background drawable and isEnabled differ.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            btnSubmit?.setBackgroundResource(R.drawable.bg_feedback_btn_enabled)
            btnSubmit?.setTextColor(resources.getColor(android.R.color.white))
            btnSubmit?.isEnabled = true
        } else {
            btnSubmit?.setBackgroundResource(R.drawable.bg_feedback_btn_disabled)
            btnSubmit?.setTextColor(resources.getColor(android.R.color.white))
            btnSubmit?.isEnabled = false
        }
    }

    override fun updateImageCount(count: Int) {
        // The denominator 4 matches the four-slot cap in showSelectedImages.
        tvImageCount?.text = "$count/4"
    }

    /**
     * Gives the presenter side a coroutine scope that is tied to this activity's lifecycle.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun getContext(): Context = this

}
