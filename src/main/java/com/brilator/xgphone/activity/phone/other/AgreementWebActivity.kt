/*
 * Shows a document page, whose address comes from the launching intent, in a WebView under a title
 * bar whose text comes from intent extras rather than from the page. onCreate binds the views,
 * sets the title, raises the title bar and progress bar above the WebView and pads the WebView's
 * bottom for the navigation bar. Only then does it resolve the URL, and it configures and loads
 * the WebView only if a URL was found. Settings, scrollbars and both clients are applied before
 * loadUrl. The clients drive the progress bar and, after each page finishes, inject a viewport tag
 * and reflow CSS into http/https pages. Subclasses can replace either client through the open
 * factory methods, and back presses walk the WebView history first.
 */
package com.brilator.xgphone.activity.phone.other

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.xgphone.R
import com.brilator.xgphone.activity.base.BaseActivity
import com.brilator.xgphone.utils.SystemBarUtils
import com.brilator.xgphone.widget.CommonTitleBarView
import kotlin.math.max

/**
 * 通用协议/文档 WebView 页面
 */
open class AgreementWebActivity : BaseActivity() {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var titleBar: CommonTitleBarView

    /**
     * Set once in initTitleBar and reapplied in onResume, so the bar shows the same title when the
     * activity comes back to the front.
     */
    private var resolvedTitle: String? = null
    /**
     * Set in initTitleBar; while true, onReceivedTitle never writes the page's own title into the
     * bar.
     */
    private var lockTitleByExtra: Boolean = false
    /**
     * Set to false in initTitleBar; page titles are used only when this is true and
     * lockTitleByExtra is false.
     */
    private var allowWebTitleFallback: Boolean = false

    companion object {
        private const val TAG = "AgreementWebActivity"

        /**
         * extras key：
         * - extra_url: 页面加载地址（优先使用）
         * - extra_title: 标题（优先使用）
         * - url/protocol_url/name: 兼容的地址与名称参数
         */
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"

        // 兼容 key
        const val EXTRA_ALIYUN_URL = "url"
        /**
         * Fallback keys: getUrlOrFinish tries protocol_url before url, and initTitleBar reads name
         * only when extra_title is blank.
         */
        const val EXTRA_ALIYUN_PROTOCOL_URL = "protocol_url"
        const val EXTRA_ALIYUN_TITLE = "name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_web)

        // 绑定 view
        initViews()

        // 初始化标题 + 统一顶部栏
        initTitleBar()

        // 兜底把 titleBar 置顶，避免被 WebView 压住
        ensureTitleBarOnTop()

        // 让 WebView 底部避开导航栏，避免内容被遮挡（只改 margin，不改布局 height）
        applyWebViewBottomMarginForNavigationBar()

        // getUrlOrFinish has already called finish() when it returns null, so this return skips
        // WebView setup and loading; the title bar set up above still runs.
        val url = getUrlOrFinish() ?: return
        configureWebView()
        webView.loadUrl(url)
    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        titleBar = findViewById(R.id.titleBar)
    }

    private fun initTitleBar() {
        val titleExtra = intent.getStringExtra(EXTRA_TITLE)
        // The name extra is cleaned before use: for example "《Privacy Policy》 " loses its
        // book-title marks and trailing space and becomes "Privacy Policy".
        val aliyunNameExtra = intent.getStringExtra(EXTRA_ALIYUN_TITLE)

        // 名称可能带书名号，这里统一去掉，保证 TitleBar 标题干净一致
        val cleanedAliyunName = aliyunNameExtra
            ?.replace("《", "")
            ?.replace("》", "")
            ?.trim()

        // Priority is extra_title as given (not cleaned or trimmed), then the cleaned name, then
        // the default string; null, empty and whitespace-only values all count as blank.
        val title = when {
            !titleExtra.isNullOrBlank() -> titleExtra
            !cleanedAliyunName.isNullOrBlank() -> cleanedAliyunName
            else -> getString(R.string.agreement_default_title)
        }

        resolvedTitle = title

        // 从 extras 拿到标题或使用默认标题时锁定，避免被 WebView 的页面 title 覆盖
        lockTitleByExtra = (!titleExtra.isNullOrBlank() ||
            !cleanedAliyunName.isNullOrBlank() ||
            title == getString(R.string.agreement_default_title))

        allowWebTitleFallback = false // 默认不使用网页 title 兜底

        titleBar.setTitleVisible(true)
        titleBar.setTitle(title)
        titleBar.setTitleCentered(true)
        // The bar's back arrow closes the page directly and does not step back through WebView
        // history the way onBackPressed does.
        titleBar.onBackClick = { finish() }
    }

    /**
     * 某些机型上导航栏会遮挡 WebView 底部，这里根据系统导航栏高度给 WebView 预留 margin
     */
    private fun applyWebViewBottomMarginForNavigationBar() {
        val bottomInset = SystemBarUtils.getNavigationBarHeight(this)
        val lp = webView.layoutParams
        // The margin is applied only when the WebView sits in a ConstraintLayout; with any other
        // params type the layout is left unchanged. Assigning layoutParams again makes the view
        // request a new layout.
        if (lp is ConstraintLayout.LayoutParams) {
            lp.bottomMargin = bottomInset
            webView.layoutParams = lp
        }
    }

    private fun getUrlOrFinish(): String? {
        // getStringExtra returns null for a missing key, so the chain falls through extra_url,
        // protocol_url, then url. An empty but present extra_url is not null, so it stops the
        // chain and then fails the blank check below.
        val url = intent.getStringExtra(EXTRA_URL)
            ?: intent.getStringExtra(EXTRA_ALIYUN_PROTOCOL_URL)
            ?: intent.getStringExtra(EXTRA_ALIYUN_URL)

        return if (url.isNullOrBlank()) {
            // 没有可用地址时直接关闭页面
            Log.w(TAG, "getUrlOrFinish() no valid url found, finishing AgreementWebActivity")
            finish()
            null
        } else {
            url
        }
    }

    private fun configureWebView() {
        configureWebViewSettings()
        configureWebViewScrollbars()
        configureWebViewClients()
    }

    /**
     * 可选：子类需要自定义 WebViewClient 时可覆写此方法。
     * 不覆写则使用默认实现。
     */
    protected open fun createWebViewClient(): WebViewClient {
        // Called once from configureWebViewClients. An override that does not wrap the default
        // client loses the viewport injection and the progress-bar hiding on page finish.
        return createDefaultWebViewClient()
    }

    protected fun createDefaultWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // 兜底：有些页面没有 viewport 导致手机端按“桌面宽度”排版，出现右侧大面积留白/无法横滑查看
                // webView.settings.useWideViewPort=true + loadWithOverviewMode=true 已处理部分情况，
                // 这里再针对少数页面注入 viewport + CSS 防止横向溢出
                view?.let { injectViewportAndReflowCssIfNeeded(it, url) }

                // Hides the bar at page end even if the last progress callback never reported 100.
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun configureWebViewSettings() {
        val settings = webView.settings

        // JavaScript must stay enabled for the evaluateJavascript injection in onPageFinished to
        // run.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        settings.cacheMode = WebSettings.LOAD_DEFAULT

        // 让网页按宽视口排版，避免“右边留空、内容挤在左上角”的感觉
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        // Ensure the WebView requests focus and accepts touch events.
        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        // Both focus requests run before loadUrl, so the page can take touch and key input as soon
        // as it appears.
        webView.requestFocus()
        webView.requestFocusFromTouch()

        // 优化文本展示
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        // 默认字号
        settings.defaultFontSize = 18
        // 限制最小字号
        settings.minimumFontSize = 14

        // 有些页面需要可缩放才好阅读
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        // Pinch zoom stays available through builtInZoomControls, while displayZoomControls=false
        // hides the on-screen zoom buttons.
        settings.displayZoomControls = false
    }

    private fun configureWebViewScrollbars() {
        // 隐藏垂直滚动条
        webView.isVerticalScrollBarEnabled = false
        // 隐藏水平滚动条
        webView.isHorizontalScrollBarEnabled = false
        // 设置滚动条样式
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
    }

    private fun configureWebViewClients() {
        // Both clients are assigned here, before onCreate calls loadUrl, so the first page's
        // progress and finish callbacks are received.
        webView.webViewClient = createWebViewClient()
        webView.webChromeClient = createWebChromeClient()
    }

    /**
     * 可选：子类需要自定义 WebChromeClient 时可覆写此方法。
     * 不覆写则使用默认实现。
     */
    protected open fun createWebChromeClient(): WebChromeClient {
        return createDefaultWebChromeClient()
    }

    protected fun createDefaultWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Values 1 to 99 show the bar with that value, for example 45 shows 45%. Both 0
                // and 100 hide it.
                if (newProgress in 1..99) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                } else {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

                // 防顶替策略：
                // - 如果标题已锁定（lockTitleByExtra=true），绝不使用网页 title
                // - 默认也不使用网页 title
                // - 仅当未锁定且允许兜底时，才使用网页 title（当前默认 false）
                if (!lockTitleByExtra && allowWebTitleFallback) {
                    // Cleaned the same way as the name extra in initTitleBar, and ignored if it
                    // ends up blank.
                    val webTitle = title
                        ?.replace("《", "")
                        ?.replace("》", "")
                        ?.trim()

                    if (!webTitle.isNullOrBlank()) {
                        titleBar.setTitle(webTitle)
                    }
                }
            }
        }
    }

    /**
     * 支持网页返回
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Steps back through page history before closing. The isInitialized check covers a back
        // press before initViews has bound the lateinit field.
        if (::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // 协议页面 title 保持稳定
        val safeTitle = resolvedTitle ?: getString(R.string.agreement_default_title)
        titleBar.setTitleVisible(true)
        titleBar.setTitle(safeTitle)
    }

    private fun ensureTitleBarOnTop() {
        // In onCreate, initViews has already run, so this guard only matters if the method is
        // called before binding.
        if (!::titleBar.isInitialized) return

        // 1) 视图层级兜底：直接提到当前层级最上方
        titleBar.bringToFront()
        if (::progressBar.isInitialized) {
            progressBar.bringToFront()
        }

        // 2) Z轴兜底
        titleBar.elevation = max(titleBar.elevation, 12f)
        titleBar.translationZ = max(titleBar.translationZ, 12f)
        if (::progressBar.isInitialized) {
            progressBar.elevation = max(progressBar.elevation, 12f)
            progressBar.translationZ = max(progressBar.translationZ, 12f)
        }

        // 3) 强制父容器刷新（某些情况下布局变更后需要 requestLayout/invalidate）
        (titleBar.parent as? ViewGroup)?.requestLayout()
        titleBar.invalidate()
    }

    /**
     * 注入 viewport + 基础 reflow CSS（只在 http/https 页面生效），让少数“按桌面宽度排版”的协议页不再出现右侧大面积空白。
     */
    private fun injectViewportAndReflowCssIfNeeded(view: WebView, url: String?) {
        if (url.isNullOrBlank()) return
        if (!url.startsWith("http://") && !url.startsWith("https://")) return

        // The script adds a viewport meta only when the page has none and leaves an existing one
        // alone. The style element uses a fixed id, so repeated onPageFinished calls add it only
        // once. It exits if there is no head, and any script error is swallowed.
        val js = """
            (function() {
              try {
                var head = document.head || document.getElementsByTagName('head')[0];
                if (!head) return;

                // 1) viewport：没有就补上，已有就尽量不改动，避免破坏页面作者的适配逻辑
                var vp = document.querySelector('meta[name="viewport"]');
                if (!vp) {
                  vp = document.createElement('meta');
                  vp.setAttribute('name', 'viewport');
                  vp.setAttribute('content', 'width=device-width, initial-scale=1.0, viewport-fit=cover');
                  head.appendChild(vp);
                }

                // 2) CSS：强制横向不溢出，图片/表格/代码块可换行
                var styleId = 'xg_agreement_reflow_style';
                if (document.getElementById(styleId)) return;
                var style = document.createElement('style');
                style.id = styleId;
                style.type = 'text/css';
                style.appendChild(document.createTextNode(
                  'html,body{max-width:100% !important;overflow-x:hidden !important;word-wrap:break-word !important;word-break:break-word !important;}' +
                  'img,video,iframe{max-width:100% !important;height:auto !important;}' +
                  'table{max-width:100% !important;width:100% !important;table-layout:fixed !important;}' +
                  'pre,code{white-space:pre-wrap !important;word-break:break-word !important;}' +
                  '*{box-sizing:border-box !important;}'
                ));
                head.appendChild(style);
              } catch (e) { /* ignore */ }
            })();
        """.trimIndent()

        // The null callback means the script's result is discarded.
        view.evaluateJavascript(js, null)
    }

}
