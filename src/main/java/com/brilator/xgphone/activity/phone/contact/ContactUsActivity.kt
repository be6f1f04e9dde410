/*
 * Shows a contact-us screen whose data comes from a ContactUsPresenter and lets the user save the
 * QR code image to the gallery. onCreate inflates the binding, configures the title bar and save
 * button, attaches the presenter and asks it to load, and the presenter answers through the
 * ContactUsContract.View callbacks. showContactUsInfo fills the texts, loads the avatar and QR
 * code with Glide, and records the QR code source in qrCodeUrl. The save button depends on that
 * field, so saving only works once showContactUsInfo has received a non-empty QR code source;
 * onDestroy detaches the view again.
 */
package com.brilator.xgphone.activity.phone.contact

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.contract.ContactUsContract
import com.brilator.xgphone.databinding.ActivityContactUsBinding
import com.brilator.xgphone.network.response.ContactUsResponse
import com.brilator.xgphone.presenter.ContactUsPresenter
import com.brilator.xgphone.utils.ImageUtils
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactUsActivity : BaseActivity(), ContactUsContract.View {
    private lateinit var binding: ActivityContactUsBinding
    private lateinit var presenter: ContactUsPresenter
    /**
     * Stays null until showContactUsInfo finds a non-empty QR code source; saveQrCodeToGallery
     * treats null or empty as not yet loaded.
     */
    private var qrCodeUrl: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityContactUsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupTitleBar()
        setupSaveButton()

        // Must run before loadContactUsData, which uses the lateinit presenter, and before any
        // destroy, since onDestroy calls detachView on it.
        initPresenter()

        loadContactUsData()

    }

    /**
     * 设置保存按钮：实现保存到相册功能
     */
    private fun setupSaveButton() {
        binding.btnSaveToAlbum.setOnClickListener {
            saveQrCodeToGallery()
        }
    }


    /**
     * 初始化 Presenter
     */
    private fun initPresenter() {
        presenter = ContactUsPresenter(this)
        presenter.attachView(this)
    }

    /**
     * 加载联系我们数据
     */
    private fun loadContactUsData() {
        // 检查网络
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Only a toast is shown here; there is no return, so loadContactUsInfo below is still
            // called while offline.
            Toaster.show(getString(R.string.error_check_network_retry))
        }
        // 调用 Presenter 加载数据
        presenter.loadContactUsInfo()
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            setTitle(getString(R.string.mine_contact_us))
            setTitleCentered(true)
            setBarBackgroundColorInt(Color.parseColor("#FFEDEEF2"))
            onBackClick = {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放 Presenter
        presenter.detachView()
    }

    /**
     * Hands the activity's lifecycleScope to the presenter through the contract, so coroutines
     * started in that scope are cancelled when the activity is destroyed.
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showContactUsInfo(contactUsResponse: ContactUsResponse) {
        // The Elvis fallback applies only to null, so an empty wxName or wxQrcodeInfo is shown as
        // empty text, whereas the email below falls back on both null and empty.
        binding.tvGroupName.text = contactUsResponse.wxName ?: getString(R.string.contact_us_group_title)
        binding.tvQrTip.text = contactUsResponse.wxQrcodeInfo ?: getString(R.string.contact_us_qr_tip)
        if (!contactUsResponse.email.isNullOrEmpty()) {
            binding.tvOtherTimeDesc.text = contactUsResponse.email
        } else {
            binding.tvOtherTimeDesc.text = getString(R.string.contact_us_other_time_desc)
        }

        // A non-null local path always takes precedence over the remote URL; the empty check below
        // decides whether any load starts at all.
        val avatarUrl = contactUsResponse.localWxPortraitPath
            ?: contactUsResponse.wxPortraitUrl
        if (!avatarUrl.isNullOrEmpty()) {
            Glide.with(this@ContactUsActivity)
                .load(avatarUrl)
                .apply(RequestOptions().circleCrop())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.d("ContactUsActivity", "头像加载失败: $model")
                        // Returning false leaves Glide's normal failure handling in place, so the
                        // listener only logs and the target is still updated as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.network("ContactUsActivity","头像加载成功: $model")
                        // Returning false lets Glide set the loaded drawable into ivAvatar itself.
                        return false
                    }

                })
                .into(binding.ivAvatar)
        }

        val qrCodeUrl = contactUsResponse.localWxQrcodePath
            ?: contactUsResponse.wxQrcodeUrl
        if (!qrCodeUrl.isNullOrEmpty()) {
            // Recorded before the image finishes loading, so the save button is enabled for this
            // source even if the display load below fails.
            this.qrCodeUrl = qrCodeUrl

            Glide.with(this@ContactUsActivity)
                .load(qrCodeUrl)
                .apply(RequestOptions().fitCenter())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.d("ContactUsActivity", "二维码加载失败: $model")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        LogUtils.network("ContactUsActivity","二维码加载成功: $model")
                        return false
                    }

                })
                .into(binding.ivQrCode)
        }
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showError(error: String) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * 保存二维码到相册
     */
    private fun saveQrCodeToGallery() {
        val url = qrCodeUrl
        if (url.isNullOrEmpty()) {
            showToast(getString(R.string.contact_us_qr_not_loaded))
            return
        }

        // Launched on the main thread in the activity's lifecycleScope, so the job is cancelled if
        // the activity is destroyed mid-save.
        lifecycleScope.launch {
            try {
                // submit().get() blocks until the bitmap is decoded, so it must run off the main
                // thread; withContext returns the bitmap to the main thread afterwards.
                val bitmap = withContext(Dispatchers.IO) {
                    Glide.with(this@ContactUsActivity)
                        .asBitmap()
                        .load(qrCodeUrl)
                        .submit()
                        .get()
                }

                // The millisecond timestamp gives each save a different file name, so saving twice
                // does not reuse the same name.
                val success = ImageUtils.saveBitmapToGallery(
                    this@ContactUsActivity,
                    bitmap,
                    "qrcode_${System.currentTimeMillis()}"
                )

                if (success) {
                    Toaster.show(getString(R.string.contact_us_save_success))
                } else {
                    showToast(getString(R.string.contact_us_save_failed))
                }
            } catch (e: Exception) {
                LogUtils.e("ContactUsActivity", "保存二维码失败", e)
                showToast(getString(R.string.contact_us_save_failed_with_reason, e.message))
            }
        }
    }
}
