/*
 * Shows one SMS message on a screen whose title bar, date and body are filled by the presenter
 * through setTitle, setDate and setContent. Callers open it with start, which puts the message id
 * and the optional contact name and phone number into the Intent. onCreate reads them back, hands
 * the contact details to the presenter first, and only then asks it to load the message; it shows
 * an error instead when the id is not positive. The lifecycle scope is exposed so that coroutines
 * the presenter launches in it are cancelled when the activity is destroyed.
 */
package com.brilator.xgphone.activity.phone.sms

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.SmsDetailContract
import com.brilator.xgphone.presenter.SmsDetailPresenter
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 短信详情页面
 * 显示单条短信的详细内容
 *
 * 使用 MVP 架构模式
 */
class SmsDetailActivity : BaseMvpActivity<SmsDetailContract.View, SmsDetailContract.Presenter>(),
    SmsDetailContract.View {

    /**
     * Assigned in initViews; any presenter callback that reaches these before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleBar: CommonTitleBarView
    private lateinit var tvDate: TextView
    private lateinit var tvContent: TextView

    companion object {
        /**
         * These keys are shared by start and onCreate; renaming one side only makes onCreate fall
         * back to 0 or null.
         */
        private const val EXTRA_SMS_ID = "extra_sms_id"
        private const val EXTRA_CONTACT_NAME = "extra_contact_name"
        private const val EXTRA_PHONE_NUMBER = "extra_phone_number"

        /**
         * 启动短信详情页面
         *
         * @param context 上下文
         * @param smsId 短信ID
         * @param contactName 联系人姓名（可选）
         * @param phoneNumber 电话号码（可选）
         */
        fun start(
            context: Context,
            smsId: Int,
            contactName: String? = null,
            phoneNumber: String? = null
        ) {
            val intent = Intent(context, SmsDetailActivity::class.java)
            intent.putExtra(EXTRA_SMS_ID, smsId)
            // Extras are put only when non-null, so getStringExtra in onCreate returns null for an
            // omitted name or number.
            contactName?.let { intent.putExtra(EXTRA_CONTACT_NAME, it) }
            phoneNumber?.let { intent.putExtra(EXTRA_PHONE_NUMBER, it) }
            context.startActivity(intent)
        }
    }

    /**
     * 创建Presenter实例
     */
    override fun createPresenter(): SmsDetailContract.Presenter {
        return SmsDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_detail)

        // Must run before the presenter calls below, because the View callbacks write to the
        // lateinit views it binds.
        initViews()

        // 获取传递的参数（Activity只负责接收Intent参数）
        val smsId = intent.getIntExtra(EXTRA_SMS_ID, 0)
        // Null when start was called without this argument; it is passed to the presenter
        // unchanged.
        val contactName = intent.getStringExtra(EXTRA_CONTACT_NAME)
        val phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER)

        // 设置联系人信息到Presenter
        presenter.setContactInfo(contactName, phoneNumber)

        // 加载短信详情数据
        if (smsId > 0) {
            // setContactInfo has already run, so the presenter holds the name and number while it
            // loads.
            presenter.loadSmsDetail(smsId)
        } else {
            // A missing extra defaults to 0, so an Intent without an id, or with 0 or a negative
            // id, ends here and nothing is loaded.
            showError(getString(R.string.error_sms_id_invalid))
        }
    }

    /**
     * MVP协程扩展：提供LifecycleScope便于Presenter启动协程
     */
    override fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    /**
     * 初始化视图
     */
    private fun initViews() {
        titleBar = findViewById(R.id.titleBar)
        tvDate = findViewById(R.id.tvDate)
        tvContent = findViewById(R.id.tvContent)

        // 标题文字居中
        titleBar.setTitleCentered(true)

        // 返回按钮监听
        titleBar.onBackClick = {
            finish()
        }

        // 隐藏右侧按钮
        titleBar.setRightVisible(false)

        // 设置标题背景色
        titleBar.setBarBackgroundColorInt(ContextCompat.getColor(this, R.color.sms_detail_title_bar_bg))
    }

    // ==================== View Interface Implementation ====================

    /**
     * 设置标题栏标题
     */
    override fun setTitle(title: String) {
        // Called by the presenter; relies on initViews having bound titleBar.
        titleBar.setTitle(title)
    }

    /**
     * 设置日期显示
     */
    override fun setDate(date: String) {
        tvDate.text = date
    }

    /**
     * 设置短信内容
     */
    override fun setContent(content: String) {
        tvContent.text = content
    }
}
