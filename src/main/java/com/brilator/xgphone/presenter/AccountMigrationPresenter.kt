/*
 * Fills the account migration screen from the market settings cached by WelfareRepository, and
 * routes its two buttons. init reads the cache at once into fields, then shows the title and
 * content. onMigrateClicked later reads the stored URL, so it relies on init having run first.
 */
package com.brilator.xgphone.presenter

import com.brilator.xgphone.R
import com.brilator.xgphone.base.mvp.BasePresenter
import com.brilator.xgphone.contract.AccountMigrationContract
import com.brilator.xgphone.network.response.market.MigrationSetting
import com.brilator.xgphone.repository.WelfareRepository
import com.brilator.xgphone.utils.LogUtils

class AccountMigrationPresenter : BasePresenter<AccountMigrationContract.View>(), AccountMigrationContract.Presenter {

    private var migrationTitle: String? = null
    private var migrationContent: String? = null
    private var migrationUrl: String? = null
    private var welfareRepository: WelfareRepository? = null

    override fun init() {
        // 加载迁移数据
        loadMigrationData()

        // 显示数据
        checkViewAttached { view ->
            migrationTitle?.let { view.showTitle(it) }
            // When the cache held no migration setting, both fields stay null and the view gets
            // neither call.
            migrationContent?.let { view.showContent(it, null) }
        }
    }

    /**
     * 从缓存加载迁移数据
     */
    private fun loadMigrationData() {
        try {
            // The repository is created on the first load and reused if init runs again.
            if (welfareRepository == null) {
                welfareRepository = WelfareRepository()
            }

            // 从缓存中获取迁移设置数据
            val cachedMarketSetting = welfareRepository?.getCachedMarketSettingV2()
            val migrationSetting: MigrationSetting? = cachedMarketSetting?.migrationSetting

            // Only a non-null setting fills the fields; a blank title becomes the default title,
            // while html and url are stored as given, even when null.
            if (migrationSetting != null) {
                // 数据有效，加载数据
                // 只有在标题为空或空白时才使用默认值
                migrationTitle = migrationSetting.title?.takeIf { it.isNotBlank() }
                    ?: getAppString(R.string.account_migration_default_title)
                migrationContent = migrationSetting.html
                migrationUrl = migrationSetting.url
            } else {
                // 数据无效，记录日志
                LogUtils.w(
                    "AccountMigration",
                    "loadMigrationData() migrationSetting 为空，无法加载数据, cachedMarketSetting=$cachedMarketSetting"
                )
            }
        } catch (e: Exception) {
            // A failure while reading the cache is only logged, and the fields keep their previous
            // values.
            LogUtils.e(e, "AccountMigration loadMigrationData 加载数据失败")
        }
    }

    override fun onMigrateClicked() {
        checkViewAttached { view ->
            val url = migrationUrl
            // A null or blank URL skips the migration page and lets the user go on into the app.
            if (!url.isNullOrBlank()) {
                view.openMigrationUrl(url)
            } else {
                // 如果没有 URL，直接继续
                view.continueToApp()
            }
        }
    }

    override fun onLaterClicked() {
        checkViewAttached { view ->
            // 用户选择稍后迁移，继续使用应用
            view.continueToApp()
        }
    }
}
