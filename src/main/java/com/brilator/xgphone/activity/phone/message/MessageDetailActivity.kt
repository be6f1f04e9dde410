/*
 * Shows the full text of one message: callers open it through start, which passes the title and
 * body as intent extras. onCreate inflates the layout, runs initViews to set up the lateinit view
 * fields, and only then runs bindData, which reads those fields and would throw if the order were
 * swapped.
 */
package com.brilator.xgphone.activity.phone.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.widget.CommonTitleBarView

/**
 * 消息详情页面
 *
 * 显示单条消息的完整内容
 */
class MessageDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CONTENT = "extra_content"

        /**
         * Takes any Context; startActivity is called on the given context as is, without extra
         * intent flags.
         */
        fun start(context: Context, title: String, content: String) {
            val intent = Intent(context, MessageDetailActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_CONTENT, content)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var titleBar: CommonTitleBarView
    private lateinit var tvContent: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)

        initViews()
        bindData()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.titleBar)
        tvContent = findViewById(R.id.tvMessageContent)

        titleBar.setTitleCentered(true)
        titleBar.onBackClick = {
            finish()
        }
        titleBar.setRightVisible(false)
    }

    private fun bindData() {
        // A missing extra falls back to an empty string, so the page opens with a blank title or
        // body instead of failing.
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val content = intent.getStringExtra(EXTRA_CONTENT) ?: ""

        titleBar.setTitle(title)
        tvContent.text = content
    }
}
