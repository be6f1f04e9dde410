/*
 * Shows the help list as a question list whose answers open in a bottom sheet. onCreate sets up
 * the title bar and list layout, gets the view model, observes helpItems and only then calls
 * loadHelpList. Each emitted list is mapped to FaqItem rows and bound through a fresh adapter.
 */
package com.brilator.xgphone.activity.phone.faq

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.adapter.FaqAdapter
import com.brilator.xgphone.adapter.FaqItemDecoration
import com.brilator.xgphone.databinding.ActivityFaqBinding
import com.brilator.xgphone.dialog.FaqAnswerBottomSheet
import com.brilator.xgphone.model.FaqItem
import com.brilator.xgphone.viewmodel.FaqViewModel

/**
 * 常见问题页面
 */
class FaqActivity : BaseActivity() {

    private lateinit var binding: ActivityFaqBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFaqBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        val faqViewModel = ViewModelProvider(this)[FaqViewModel::class.java]
        faqViewModel.setContext(this)
        faqViewModel.helpItems.observe(this) { list ->
            val faqData = list!!
                .mapNotNull {
                    // Entries whose q is null or blank are dropped, a null answer becomes an empty
                    // string and the id is turned into a string; for example, q "  " is skipped.
                    if (!it.q.isNullOrBlank()) FaqItem(it.id.toString(), it.q, it.a ?: "") else null
                }

            // Every emission replaces the previous adapter instead of updating it.
            val adapter = FaqAdapter(faqData) { item ->
                FaqAnswerBottomSheet.show(this, item.question, item.answer)
            }
            binding.rvFaq.adapter = adapter
        }
        faqViewModel.loadHelpList()
    }

    private fun initViews() {
        // 初始化 TitleBarView
        binding.titleBar.setTitle(getString(R.string.faq_title))
        binding.titleBar.onBackClick = { finish() }
        
        // 初始化列表
        binding.rvFaq.layoutManager = LinearLayoutManager(this)
        binding.rvFaq.addItemDecoration(FaqItemDecoration())
    }
}
