/*
 * Collects a name and ID number, checks them and a per-user daily attempt cap, then asks the
 * server for a certify id, makes sure the camera permission is granted and runs the face check
 * through AliyunVerifyManager. The SDK's own outcome is not used: after onVerifyComplete the
 * result is fetched from the server, and only that answer decides success. Between these
 * asynchronous steps, the entered values are held in pendingName and pendingIdCard and the certify
 * id in currentCertifyId. The confirm button stays disabled during the flow and is restored by the
 * failure, denial and cancel paths. Once the server has answered, the screen closes whether or not
 * the check passed.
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
import com.brilator.xgphone.databinding.ActivityRealnameInputBinding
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
 * 实名认证信息填写页面：姓名 + 身份证号 → 获取 CertifyId → 相机权限 → 人脸识别 → 服务端结果。
 * 通过则保存实名状态并关闭；未通过则打开 RealnameFailActivity（可重试）。
 */
class RealnameInputActivity : BaseActivity() {

    /**
     * A SupervisorJob keeps one failed launch from cancelling the other, and Main lets results
     * touch views directly. The scope is cancelled in onDestroy.
     */
    private val activityScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Created on first use, in the daily cap check.
     */
    private val welfareRepository by lazy { WelfareRepository() }

    private lateinit var binding: ActivityRealnameInputBinding

    /**
     * These hold the checked input and the server's certify id across the request, the permission
     * prompt and the result query, all of which run later.
     */
    private var pendingName: String = ""
    private var pendingIdCard: String = ""
    private var currentCertifyId: String = ""

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity is started. Every requested permission must be granted, and only CAMERA is ever
     * requested.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        if (result.all { it.value }) startFaceVerify() else onPermissionDenied()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRealnameInputBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.titleBar.setTitle(getString(R.string.realname_title))
        binding.titleBar.setTitleCentered(true)
        binding.titleBar.setBarBackgroundColorInt(Color.parseColor("#FFF0F4F6"))
        binding.titleBar.onBackClick = { finish() }

        binding.btnConfirm.setOnClickListener { onConfirmClicked() }
    }

    private fun onConfirmClicked() {
        // Input is trimmed, and the ID is upper-cased so that a lowercase x still matches the
        // regex.
        val name = binding.etName.text?.toString()?.trim().orEmpty()
        val idCard = binding.etIdCard.text?.toString()?.trim()?.uppercase().orEmpty()
        // The first failing rule wins: an empty name shows the required message, while a
        // one-letter name such as "A" shows the too-short message.
        when {
            name.isEmpty() -> { Toaster.show(getString(R.string.realname_input_name_required)); return }
            name.length < 2 -> { Toaster.show(getString(R.string.realname_input_name_too_short)); return }
            idCard.isEmpty() -> { Toaster.show(getString(R.string.realname_input_idcard_required)); return }
            !ID_CARD_REGEX.matches(idCard) -> { Toaster.show(getString(R.string.realname_input_idcard_invalid)); return }
        }

        // Same daily cap as the settings entry and the retry page.
        val userId = MMKVUtils.getUserInfo()?.id
        MMKVUtils.resetRealnameDailyCountIfNeeded(userId)
        // A missing setting counts as 0, and a cap of 0 or less turns the check off. With
        // realNameCnt 3, a user with 3 counted attempts today is stopped, and one with 2 may go
        // on.
        val realNameCnt = welfareRepository.getCachedMarketSettingV2()?.realNameCnt ?: 0
        if (realNameCnt > 0 && MMKVUtils.getRealnameDailyCount(userId) >= realNameCnt) {
            Toaster.show(getString(R.string.realname_daily_limit_reached))
            return
        }

        // Stored only after validation passes, so the later steps never see rejected input.
        pendingName = name
        pendingIdCard = idCard
        requestCertifyId()
    }

    private fun requestCertifyId() {
        // Disabled until the flow ends, so repeated taps cannot start parallel requests.
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.text = getString(R.string.realname_verifying)

        activityScope.launch {
            try {
                val metaInfo = AliyunVerifyManager.getMetaInfo(applicationContext)
                val api = RetrofitManager.create(RealnameApi::class.java)
                val request = CreateRealnameRequest(pendingName, pendingIdCard, metaInfo)
                // Only the network call moves to the IO dispatcher; the rest of the coroutine
                // stays on Main.
                val response = withContext(Dispatchers.IO) { api.createRealname(request) }

                val certifyId = response.data?.certifyId
                // Both the success flag and a non-empty certify id are required, so a success
                // response with an empty id is handled as a failure.
                if (response.isSuccess && !certifyId.isNullOrEmpty()) {
                    currentCertifyId = certifyId
                    checkAndRequestPermissions()
                } else {
                    // Shows the server's error text when it is non-empty, and otherwise the
                    // generic create-failed string.
                    Toaster.show(response.error?.takeIf { it.isNotEmpty() } ?: getString(R.string.realname_create_failed))
                    resetConfirmButton()
                }
            } catch (e: Exception) {
                // Cancellation, for example from onDestroy, is rethrown so that it is not reported
                // as a network error.
                if (e is CancellationException) throw e
                Toaster.show(getString(R.string.realname_network_error))
                resetConfirmButton()
            }
        }
    }

    private fun resetConfirmButton() {
        binding.btnConfirm.isEnabled = true
        binding.btnConfirm.text = getString(R.string.realname_confirm)
    }

    private fun checkAndRequestPermissions() {
        // Keeps only the permissions not yet granted, so an already granted camera skips the
        // prompt and goes straight to the face check.
        val denied = arrayOf(Manifest.permission.CAMERA).filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isEmpty()) startFaceVerify() else permissionLauncher.launch(denied.toTypedArray())
    }

    private fun onPermissionDenied() {
        Toaster.show(getString(R.string.realname_permission_denied))
        resetConfirmButton()
    }

    private fun startFaceVerify() {
        val config = AliyunVerifyManager.VerifyConfig().apply {
            faceBgColor = "#000000"
            livenessTips = getString(R.string.realname_liveness_tips)
        }

        // Uses the certify id stored by requestCertifyId; the callbacks below decide whether the
        // button is restored.
        AliyunVerifyManager.startVerify(
            this,
            currentCertifyId,
            config,
            object : AliyunVerifyManager.VerifyCallback {
                // The server result decides pass or fail.
                override fun onVerifyComplete(certifyId: String, isSdkSuccess: Boolean, code: Int) {
                    queryVerifyResultFromServer(certifyId)
                }

                override fun onFailed(errorCode: Int, errorMessage: String) {
                    Toaster.show(AliyunVerifyManager.getErrorTip(errorCode))
                    resetConfirmButton()
                }

                override fun onCancel() {
                    resetConfirmButton()
                }

                override fun onSuccess(certifyId: String, code: String, message: String) {
                    // 结果以 onVerifyComplete 中的服务端查询为准
                }
            }
        )
    }

    private fun queryVerifyResultFromServer(certifyId: String) {
        activityScope.launch {
            try {
                val api = RetrofitManager.create(RealnameApi::class.java)
                val resultResponse = withContext(Dispatchers.IO) {
                    // The certify id reported by the SDK callback is sent as the only query field.
                    api.getResult(mapOf("certifyId" to certifyId))
                }
                val resultData = resultResponse.data
                val userId = MMKVUtils.getUserInfo()?.id
                // Every server answer, passed or not, counts toward the daily cap.
                MMKVUtils.incrementRealnameDailyCount(userId)

                // A missing data body is handled as not passed.
                if (resultData != null && resultData.isPassed()) {
                    MMKVUtils.setRealnameVerified(true)
                    // An unknown phone number is stored as an empty string.
                    MMKVUtils.setRealnameUserName(pendingName, MMKVUtils.getUserInfo()?.phone ?: "")
                    Toaster.show(getString(R.string.realname_verify_success))
                    finish()
                } else {
                    // The error text prefers the result's message, then the response error, and
                    // otherwise stays empty.
                    val errorMessage = resultData?.message ?: resultResponse.error ?: ""
                    // The fail page receives the entered name and ID, and the error code is fixed
                    // at -1 on this path.
                    startActivity(Intent(this@RealnameInputActivity, RealnameFailActivity::class.java).apply {
                        putExtra(RealnameFailActivity.EXTRA_NAME, pendingName)
                        putExtra(RealnameFailActivity.EXTRA_ID_CARD, pendingIdCard)
                        putExtra(RealnameFailActivity.EXTRA_ERROR_CODE, -1)
                        putExtra(RealnameFailActivity.EXTRA_ERROR_MESSAGE, errorMessage)
                    })
                    // This screen closes on both outcomes once the server has answered.
                    finish()
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Toaster.show(getString(R.string.realname_network_error))
                // A failed query leaves the screen open with the button restored. The attempt is
                // not counted, because the increment only runs after the request returns.
                resetConfirmButton()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending requests so no coroutine resumes against a destroyed activity.
        activityScope.cancel()
    }

    companion object {
        /** 18 位二代身份证：17 位数字 + 数字或 X */
        private val ID_CARD_REGEX = Regex("^[0-9]{17}[0-9X]$")
    }
}
