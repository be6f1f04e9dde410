/*
 * Supplies the onboarding pager with its three pages and reacts to page changes and the final
 * continue tap. The page list is built lazily from the context's string resources on first access
 * and then reused, so getGuidePages and onPageSelected see the same list. onContinueClicked stores
 * the viewed-guide flag through MMKVUtils before asking the view to open the letter screen.
 */
package com.brilator.xgphone.presenter

import android.content.Context
import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.GuideContract
import com.brilator.xgphone.model.GuidePage
import com.brilator.xgphone.utils.MMKVUtils

/**
 * 引导页 Presenter
 * 处理引导页的业务逻辑
 *
 * @param context Context 用于加载字符串资源
 */
class GuidePresenter(
    private val context: Context
) : BasePresenter<GuideContract.View>(), GuideContract.Presenter {

    /**
     * 引导页数据（首次使用时创建，后续不变）
     */
    @get:JvmName("guidePageList") // the lazy getter would clash with getGuidePages() on the JVM
    private val guidePages by lazy {
        // Entries are listed in display order; adding or removing one moves the index that
        // onPageSelected treats as the last page.
        listOf(
            GuidePage(
                R.mipmap.ic_bootstrap_1,
                context.getString(R.string.guide_page1_title),
                context.getString(R.string.guide_page1_subtitle)
            ),
            GuidePage(
                R.mipmap.ic_bootstrap_2,
                context.getString(R.string.guide_page2_title),
                context.getString(R.string.guide_page2_subtitle)
            ),
            GuidePage(
                R.mipmap.ic_bootstrap_3,
                context.getString(R.string.guide_page3_title),
                context.getString(R.string.guide_page3_subtitle)
            )
        )
    }

    override fun getGuidePages(): List<GuidePage> {
        return guidePages
    }

    override fun onPageSelected(position: Int) {
        // With three pages the last index is 2, so position 2 passes true to showContinueButton
        // and positions 0 and 1 pass false.
        checkViewAttached {
            // 更新指示器
            it.updateIndicators(position)
            // 根据是否是最后一页，切换按钮样式
            it.showContinueButton(position == guidePages.size - 1)
        }
    }

    override fun onContinueClicked() {
        // 保存引导页已查看状态
        MMKVUtils.setHasViewedGuide()
        // 导航到"致用户的一封信"页面
        checkViewAttached {
            it.navigateToLetter()
        }
    }
}
