/*
 * Shows a masked name and ID number taken from the launching intent and lets the user retry face
 * verification or leave. A retry first checks a daily attempt limit, then asks the server for a
 * new certifyId, makes sure the camera permission is granted and starts the face SDK. When the SDK
 * completes, the server result decides the outcome: a pass stores the verified state and closes
 * the screen, while a fail opens a fresh copy of this screen with the error and closes this one.
 * Every request reuses the name and ID stored in onCreate, and all work runs in a main-thread
 * scope that is cancelled in onDestroy.
 */
package com.brilator.xgphone.activity.phone.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.hjq.toast.Toaster
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.business.realname.AliyunVerifyManager
import com.brilator.xgphone.databinding.ActivityRealnameFailBinding
import com.brilator.xgphone.network.RetrofitManager
import com.brilator.xgphone.network.api.RealnameApi
import com.brilator.xgphone.network.request.realname.CreateRealnameRequest
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.MMKVUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 实名认证失败结果页面
 */
class RealnameFailActivity : BaseActivity() {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, and the Main dispatcher
     * lets launched blocks touch views directly.
     */
    private val activityScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val welfareRepository by lazy { WelfareRepository() }

    private lateinit var binding: ActivityRealnameFailBinding

    /**
     * Filled once in displayUserInfo and then sent with both the certifyId request and the failure
     * relaunch.
     */
    private var pendingName: String = ""
    private var pendingIdCard: String = ""
    /**
     * Set only when the server returns a non-empty id, and read later by startFaceVerify, possibly
     * after the asynchronous permission result.
     */
    private var currentCertifyId: String = ""

    /**
     * Registered while the activity is being constructed, because launchers must exist before the
     * activity starts; verification begins only if every requested permission was granted.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val allGranted = result.all { it.value }
        if (allGranted) startFaceVerify() else onPermissionDenied()
    }

    companion object {
        /**
         * Intent extra keys; this class reads the name and ID extras and writes all four when it
         * relaunches itself.
         */
        const val EXTRA_NAME = "extra_name"
        const val EXTRA_ID_CARD = "extra_id_card"
        const val EXTRA_ERROR_CODE = "extra_error_code"
        const val EXTRA_ERROR_MESSAGE = "extra_error_message"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRealnameFailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupTitleBar()
        displayUserInfo()
        setupButtonClick()
    }

    private fun setupTitleBar() {
        binding.titleBar.setTitle(getString(R.string.realname_title))
        binding.titleBar.setTitleCentered(true)
        binding.titleBar.setBarBackgroundColorInt(Color.parseColor("#FFF0F4F6"))
        binding.titleBar.onBackClick = { finish() }
    }

    /**
     * 显示用户信息（姓名、身份证号脱敏）
     */
    private fun displayUserInfo() {
        // A missing extra becomes an empty string, so the masking functions below show an empty
        // field.
        pendingName = intent.getStringExtra(EXTRA_NAME) ?: ""
        pendingIdCard = intent.getStringExtra(EXTRA_ID_CARD) ?: ""
        binding.tvNameValue.text = maskName(pendingName)
        binding.tvIdCardValue.text = maskIdCard(pendingIdCard)
    }

    /** 姓名脱敏：除最后一个字外替换为 * */
    private fun maskName(name: String): String {
        if (name.isEmpty()) return ""
        if (name.length <= 1) return name
        // Example: "ABC" (length 3) becomes "**" + "C" = "**C".
        return "*".repeat(name.length - 1) + name.last()
    }

    /** 身份证号脱敏：保留首尾字符，中间替换为 * */
    private fun maskIdCard(idCard: String): String {
        if (idCard.isEmpty()) return ""
        if (idCard.length <= 2) return idCard
        // Example: an 18-character ID keeps its first and last characters with 16 stars between
        // them; an input of length 2 or less is returned unchanged.
        return idCard.first() + "*".repeat(idCard.length - 2) + idCard.last()
    }

    private fun setupButtonClick() {
        // 重新认证：先检查每日上限，通过后请求 CertifyId
        binding.btnRetryFaceAuth.setOnClickListener {
            val userId = MMKVUtils.getUserInfo()?.id
            MMKVUtils.resetRealnameDailyCountIfNeeded(userId)
            // A missing setting or a value of 0 means no limit, because the check below needs
            // realNameCnt > 0.
            val realNameCnt = welfareRepository.getCachedMarketSettingV2()?.realNameCnt ?: 0
            val dailyCount = MMKVUtils.getRealnameDailyCount(userId)
            // Example: with realNameCnt 3 and dailyCount 3, the retry is blocked. The count grows
            // only after a server result query, so a failed request does not use up an attempt.
            if (realNameCnt > 0 && dailyCount >= realNameCnt) {
                Toaster.show("今日认证次数已达上限")
                return@setOnClickListener
            }
            requestCertifyIdAndRetry()
        }
        // 结束认证：关闭页面
        binding.btnEndAuth.setOnClickListener {
            finish()
        }
    }

    /** 请求新的 CertifyId 并重新启动人脸识别 */
    private fun requestCertifyIdAndRetry() {
        // The button stays disabled until a failure path calls resetRetryButton, which blocks
        // duplicate requests; on a pass the screen finishes instead.
        binding.btnRetryFaceAuth.isEnabled = false
        binding.btnRetryFaceAuth.text = getString(R.string.realname_verifying)

        activityScope.launch {
            try {
                val metaInfo = AliyunVerifyManager.getMetaInfo(applicationContext)
                val api = RetrofitManager.create(RealnameApi::class.java)
                val request = CreateRealnameRequest(pendingName, pendingIdCard, metaInfo)
                // Only the network call runs on IO; the response is handled back on Main, where
                // the toasts and button updates happen.
                val response = withContext(Dispatchers.IO) { api.createRealname(request) }

                val data = response.data
                if (response.isSuccess && data != null) {
                    val certifyId = data.certifyId
                    if (!certifyId.isNullOrEmpty()) {
                        // Stored before the permission check, because the permission callback
                        // starts verification later and reads this field.
                        currentCertifyId = certifyId
                        checkAndRequestPermissions()
                    } else {
                        Toaster.show(getString(R.string.realname_create_failed))
                        resetRetryButton()
                    }
                } else {
                    val msg = response.error ?: getString(R.string.realname_create_failed)
                    Toaster.show(msg)
                    resetRetryButton()
                }
            } catch (e: Exception) {
                // Rethrown so that cancelling the scope in onDestroy is not reported as a network
                // error.
                if (e is CancellationException) throw e
                Toaster.show(getString(R.string.realname_network_error))
                resetRetryButton()
            }
        }
    }

    private fun resetRetryButton() {
        binding.btnRetryFaceAuth.isEnabled = true
        binding.btnRetryFaceAuth.text = getString(R.string.realname_fail_retry_face)
    }

    private fun checkAndRequestPermissions() {
        val required = arrayOf(Manifest.permission.CAMERA)
        // Only permissions that are not yet granted are requested; if none are missing,
        // verification starts at once.
        val denied = required.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) startFaceVerify()
        else permissionLauncher.launch(denied.toTypedArray())
    }

    private fun onPermissionDenied() {
        Toaster.show(getString(R.string.realname_permission_denied))
        resetRetryButton()
    }

    /** 启动阿里云人脸识别 SDK，回调由 AliyunVerifyManager.VerifyCallback 实现 */
    private fun startFaceVerify() {
        val config = AliyunVerifyManager.VerifyConfig().apply {
            faceBgColor = "#000000"
            livenessTips = getString(R.string.realname_liveness_tips)
        }

        AliyunVerifyManager.startVerify(
            this,
            currentCertifyId,
            config,
            object : AliyunVerifyManager.VerifyCallback {

                // The SDK's success flag and code are ignored; the server query alone decides pass
                // or fail.
                override fun onVerifyComplete(certifyId: String, isSdkSuccess: Boolean, code: Int) {
                    // 始终查询服务端结果作为通过/失败的依据
                    queryVerifyResultFromServer(certifyId)
                }

                // On failure or cancel the button is reset so the user can try again without
                // leaving.
                override fun onFailed(errorCode: Int, errorMessage: String) {
                    resetRetryButton()
                }

                override fun onCancel() {
                    resetRetryButton()
                }

                override fun onSuccess(certifyId: String, status: String, message: String) {
                    // 结果以 onVerifyComplete 中的服务端查询为准
                }
            }
        )
    }

    /**
     * 调用服务端接口查询人脸识别结果（onVerifyComplete 专用）
     * - 服务端返回 passed=true：保存实名信息，显示成功，关闭页面
     * - 服务端返回 passed=false：创建新 RealnameFailActivity，显示详细错误信息
     */
    private fun queryVerifyResultFromServer(certifyId: String) {
        activityScope.launch {
            try {
                val api = RetrofitManager.create(RealnameApi::class.java)
                val resultResponse = withContext(Dispatchers.IO) {
                    api.getResult(mapOf("certifyId" to certifyId))
                }
                val resultData = resultResponse.data

                // A pass requires non-null result data whose isPassed() is true; any other
                // response takes the failure path.
                if (resultData != null && resultData.isPassed()) {
                    val userId = MMKVUtils.getUserInfo()?.id
                    MMKVUtils.incrementRealnameDailyCount(userId)
                    MMKVUtils.setRealnameVerified(true)
                    // If no user info is stored, the name is saved with an empty phone.
                    val phone = MMKVUtils.getUserInfo()?.phone ?: ""
                    MMKVUtils.setRealnameUserName(pendingName, phone)
                    Toaster.show(getString(R.string.realname_verify_success))
                    finish()
                } else {
                    // The message falls back from the result's message, to the response error, to
                    // an empty string.
                    val errorMessage = resultData?.message ?: resultResponse.error ?: ""
                    val intent = Intent(this@RealnameFailActivity, RealnameFailActivity::class.java).apply {
                        putExtra(EXTRA_NAME, pendingName)
                        putExtra(EXTRA_ID_CARD, pendingIdCard)
                        // -1 is written as the error code because this path has no numeric code.
                        putExtra(EXTRA_ERROR_CODE, -1)
                        putExtra(EXTRA_ERROR_MESSAGE, errorMessage)
                    }
                    val userId = MMKVUtils.getUserInfo()?.id
                    // The attempt is counted on both pass and fail, but not when the query throws.
                    MMKVUtils.incrementRealnameDailyCount(userId)
                    // Starting the new instance and then finishing this one leaves a single
                    // failure screen on the back stack.
                    startActivity(intent)
                    finish()
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Toaster.show(getString(R.string.realname_network_error))
                resetRetryButton()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests so that their callbacks do not update views or start activities
        // after the activity is destroyed.
        activityScope.cancel()
    }
}
