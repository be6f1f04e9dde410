/*
 * Shows an account migration notice whose title and HTML body come in through the contract's view
 * callbacks, rendered in a transparent WebView with injected styling. createPresenter supplies the
 * presenter, which is initialised only after the view binding exists. The two buttons report taps
 * to the presenter. openMigrationUrl queues an APK download through DownloadManager. Every path
 * through the download code ends in continueToApp, which either finishes this screen or, when it
 * is the task root, opens MainActivity first.
 */
package com.brilator.xgphone.activity.phone.account

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.main.MainActivity
import com.brilator.xgphone.base.mvp.BaseMvpActivity
import com.brilator.xgphone.contract.AccountMigrationContract
import com.brilator.xgphone.databinding.ActivityAccountMigrationBinding
import com.brilator.xgphone.presenter.AccountMigrationPresenter
import com.brilator.xgphone.utils.LogUtils
import java.util.Locale

/**
 * 账号迁移通知 Activity
 * 用于展示账号迁移通知
 */
class AccountMigrationActivity : BaseMvpActivity<AccountMigrationContract.View, AccountMigrationContract.Presenter>(),
    AccountMigrationContract.View {

    private lateinit var binding: ActivityAccountMigrationBinding

    override fun createPresenter(): AccountMigrationContract.Presenter {
        return AccountMigrationPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountMigrationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initViews()
        // init runs after setContentView so any view callback it triggers can use binding; calling
        // it earlier would throw because the lateinit binding is not yet assigned.
        presenter.init()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 设置 WebView
        binding.tvContent.settings.javaScriptEnabled = false
        // Fully transparent ARGB value, so the screen's own background shows behind the rendered
        // HTML.
        binding.tvContent.setBackgroundColor(0x00000000)

        // 设置按钮点击事件
        binding.btnMigrate.setOnClickListener {
            presenter.onMigrateClicked()
        }

        binding.btnLater.setOnClickListener {
            presenter.onLaterClicked()
        }
    }

    /**
     * 显示标题
     * @param title 标题文本
     */
    override fun showTitle(title: String) {
        binding.tvTitle.text = title
    }

    /**
     * The stylesheet forces font, size and a grey colour on body with !important, but a span
     * carrying its own inline color still shows that colour, because inherited values never
     * override an element's own declaration.
     */
    override fun showContent(content: String, colorSpans: List<AccountMigrationContract.ContentColorSpan>?) {
        // 构建 CSS 样式
        val css = """
            <style>
                * {
                    font-family: sans-serif !important;
                    -webkit-text-size-adjust: 100%;
                }
                body {
                    font-family: sans-serif !important;
                    color: #999999 !important;
                    font-size: 12px !important;
                    line-height: 16.5px !important;
                    margin: 0;
                    padding: 0;
                }
                h3 {
                    font-family: sans-serif-medium !important;
                    font-weight: 500;
                    margin: 0;
                    padding: 0;
                    margin-bottom: 16.5px; /* 标题和第一个段落之间添加间距 */
                }
                p {
                    font-family: sans-serif !important;
                    margin: 0;
                    padding: 0;
                    margin-top: 0;
                    margin-bottom: 16.5px; /* 段落之间添加间距，使用行高作为间距 */
                    display: block; /* 确保段落是块级元素，独占一行 */
                }
                p:first-child {
                    margin-top: 0; /* 第一个段落不需要上边距 */
                }
                p:last-child {
                    margin-bottom: 0; /* 最后一个段落不需要下边距 */
                }
                /* 保留接口返回的颜色样式 */
                span[style*="color"] {
                    /* 接口返回的颜色样式会覆盖基础颜色 */
                }
            </style>
        """.trimIndent()
        
        // 将 CSS 注入到 HTML 内容中
        val htmlWithStyle = injectStyleToHtml(content, css)
        // A null base URL gives the page an about:blank origin, and the explicit UTF-8 encoding
        // keeps non-ASCII text such as Chinese readable.
        binding.tvContent.loadDataWithBaseURL(null, htmlWithStyle, "text/html", "UTF-8", null)
    }
    
    /**
     * 在 HTML 内容中注入 CSS 样式
     * @param html 原始 HTML 内容
     * @param css 要注入的 CSS 样式
     * @return 注入样式后的 HTML 内容
     */
    private fun injectStyleToHtml(html: String, css: String): String {
        // 检查是否已经有 head 标签
        val lowerHtml = html.lowercase(Locale.ROOT)
        // Order matters: an existing head is tried first so the style lands inside it, rather than
        // adding a second head through the html or body branches.
        return when {
            lowerHtml.contains("<head>") -> {
                // 如果有 head 标签，在第一个 head 标签后插入 style
                val match = Regex("<head[^>]*>", RegexOption.IGNORE_CASE).find(html)
                // The regex keeps the tag's original spelling and only the first match is
                // replaced, e.g. "<HEAD>x" becomes "<HEAD><style>…</style>x".
                match?.let { html.replaceRange(it.range, it.value + css) } ?: html
            }
            lowerHtml.contains("<html>") -> {
                // 如果有 html 标签但没有 head，在第一个 html 标签后添加 head 和 style
                val match = Regex("<html[^>]*>", RegexOption.IGNORE_CASE).find(html)
                // The new head goes straight after the opening html tag, ahead of any body
                // content.
                match?.let { html.replaceRange(it.range, it.value + "<head>" + css + "</head>") } ?: html
            }
            lowerHtml.contains("<body>") -> {
                // 如果没有 html 和 head 标签，在第一个 body 标签前添加 html、head 和 style
                val match = Regex("<body[^>]*>", RegexOption.IGNORE_CASE).find(html)
                // The html and head wrapper is inserted in front of the first body tag, which
                // stays as it was.
                match?.let { html.replaceRange(it.range, "<html><head>" + css + "</head>" + it.value) } ?: html
            }
            else -> {
                // 如果都没有，将整个内容包装在 html 结构中
                "<html><head>$css</head><body>$html</body></html>"
            }
        }
    }

    override fun openMigrationUrl(url: String) {
        // 下载 APK 并继续进入应用
        try {
            // downloadAndInstallApk already catches its own errors, so this catch is a second
            // guard; on either path the user still reaches the app.
            downloadAndInstallApk(url)
        } catch (e: Exception) {
            LogUtils.e("AccountMigrationActivity", "下载 APK 失败", e)
            // 如果下载失败，仍然继续进入应用
            continueToApp()
        }
    }

    /**
     * 使用 DownloadManager 下载 APK
     */
    private fun downloadAndInstallApk(url: String) {
        try {
            val request = DownloadManager.Request(Uri.parse(url))
            request.setTitle(getString(R.string.app_name))
            request.setDescription(getString(R.string.app_upgrade_downloading))
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The file is written under the public Downloads directory with a fixed name, and the
            // system service carries on with the download after this activity finishes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "account_migration.apk")
            request.setAllowedOverMetered(true)
            request.setAllowedOverRoaming(true)

            val downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // enqueue only queues the download; navigation continues at once without waiting for
            // it to complete.
            downloadManager.enqueue(request)
            // 启动下载后，直接继续进入应用
            continueToApp()
        } catch (e: Exception) {
            LogUtils.e("AccountMigrationActivity", "下载 APK 异常", e)
            // 如果下载失败，仍然继续进入应用
            continueToApp()
        }
    }

    /**
     * If other activities sit below this one in the task, finishing returns to them. As task root,
     * finishing alone would leave the task empty, so MainActivity is started first.
     */
    override fun continueToApp() {
        // 如果当前 Activity 不是任务栈中的第一个，直接关闭（相当于返回到原来的页面）
        if (!isTaskRoot) {
            // 不是任务栈的第一个 Activity，直接关闭当前页面
            finish()
        } else {
            // 是任务栈的第一个 Activity，需要跳转到主页面
            val intent = Intent(this, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and
            // delivers the intent to it through onNewIntent, instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            finish()
        }
    }
}
