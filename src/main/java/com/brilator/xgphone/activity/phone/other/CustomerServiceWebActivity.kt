/*
 * Hosts the customer-service web page on top of the agreement web screen, with a fixed title,
 * system paste suppressed and the WebView's side and bottom margins cleared. Its WebViewClient
 * passes page-finished events to the default client and then runs a script that disables the
 * page's clipboard APIs and autocomplete. Its WebChromeClient passes progress and title on, and
 * routes each page upload request through one stored callback. The request stores the callback,
 * openFilePicker launches a document picker, and the launcher result delivers the chosen URIs or
 * null and then clears the callback. A later request replaces whatever callback is stored.
 */
package com.brilator.xgphone.activity.phone.other

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import com.brilator.xgphone.R
import com.brilator.xgphone.widget.PasteRestrictableWebView

class CustomerServiceWebActivity : AgreementWebActivity() {

    companion object {
    }

    /**
     * Pending upload callback from the page. The chrome client sets it before the picker opens,
     * and it is cleared after every picker result, so each stored callback is answered at most
     * once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != Activity.RESULT_CANCELED) {
                // Any result code other than cancel counts as a pick. If no URI can be read from
                // the returned intent, null is sent so the page's file input is still answered.
                handleFileChooserResult(result.data)?.let { uris ->
                    filePathCallback?.onReceiveValue(uris)
                } ?: run {
                    filePathCallback?.onReceiveValue(null)
                }
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            // Cleared after every result so a later result cannot reach a callback that has
            // already received its value.
            filePathCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Written into the launching intent before super.onCreate runs, so any read of extra_title
        // during the parent's creation already sees the customer-service title.
        intent.putExtra("extra_title", getString(R.string.customer_service_title))
        super.onCreate(savedInstanceState)
        // 禁掉系统级粘贴，只在本页生效
        pasteRestrictableWebView().suppressSystemPaste = true
        // 去掉 WebView 左右及底部的边距
        removeWebViewMargins()
    }

    private fun pasteRestrictableWebView(): PasteRestrictableWebView {
        return findViewById<PasteRestrictableWebView>(R.id.webView)
    }

    /**
     * 清掉 WebView 左右及底部的 margin。
     */
    private fun removeWebViewMargins() {
        val webView = pasteRestrictableWebView()
        // Returns without changes when the WebView's layout params are not ConstraintLayout
        // params.
        val lp = webView.layoutParams as? ConstraintLayout.LayoutParams
            ?: return
        lp.marginStart = 0
        lp.marginEnd = 0
        lp.bottomMargin = 0
        // Reassigning layoutParams requests a new layout, so the zeroed margins take effect.
        webView.layoutParams = lp
    }

    /**
     * 覆写 WebViewClient：页面加载完成后往客服页注入 JS 屏蔽剪贴板。
     */
    override fun createWebViewClient(): WebViewClient {
        val base = createDefaultWebViewClient()
        // Wraps the default client instead of extending it. Only onPageFinished is forwarded to
        // it, so its other callbacks are not called.
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                base.onPageFinished(view, url)
                // Runs after the default handling on every finished load, so each newly loaded
                // document gets the script.
                injectClipboardBlocker(view)
            }
        }
    }

    /**
     * 在客服页执行 JS，屏蔽 JS 剪贴板读写 API，并对未设置 autocomplete 的输入框设为 off。
     */
    private fun injectClipboardBlocker(webView: WebView?) {
        // Uses the WebView's current URL rather than the callback's url argument, and stops when
        // it is null.
        val url = webView?.url ?: return
        // 只处理 http/https，避免 about:blank 上注入
        if (!url.startsWith("http://") && !url.startsWith("https://")) return
        // The script makes execCommand return false for paste, cut and copy. It replaces the four
        // navigator.clipboard methods with non-writable ones that reject. It sets autocomplete off
        // only on inputs and textareas present when it runs, and swallows any exception.
        val js = """
            (function() {
              try {
                // 1) 屏蔽 document.execCommand 粘贴/剪切/复制
                document.execCommand = (function(orig) {
                  return function(command, showUI, value) {
                    var cmd = (command || '').toLowerCase();
                    if (cmd === 'paste' || cmd === 'cut' || cmd === 'copy') {
                      return false;
                    }
                    return orig.apply(this, arguments);
                  };
                })(document.execCommand);

                // 2) 禁用 navigator.clipboard 所有读写方法
                if (typeof navigator.clipboard !== 'undefined') {
                  Object.defineProperties(navigator.clipboard, {
                    readText:   { value: function() { return Promise.reject(new Error('Clipboard access is disabled')); }, writable: false, configurable: false },
                    writeText:  { value: function() { return Promise.reject(new Error('Clipboard access is disabled')); }, writable: false, configurable: false },
                    read:       { value: function() { return Promise.reject(new Error('Clipboard access is disabled')); }, writable: false, configurable: false },
                    write:      { value: function() { return Promise.reject(new Error('Clipboard access is disabled')); }, writable: false, configurable: false },
                  });
                }

                // 3) 自动给 input/textarea 设置 autocomplete=off，防止浏览器自动填充隐私内容
                [].slice.call(document.querySelectorAll('input,textarea')).forEach(function(el) {
                  if (!el.hasAttribute('autocomplete')) {
                    el.setAttribute('autocomplete', 'off');
                  }
                });

              } catch (e) { /* ignore */ }
            })();
        """.trimIndent()
        // No result callback is passed because the script returns nothing.
        webView.evaluateJavascript(js, null)
    }

    override fun createWebChromeClient(): WebChromeClient {
        val base = createDefaultWebChromeClient()
        // Only progress and title are forwarded to the default chrome client; file choosing is
        // handled here.
        return object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                base.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                base.onReceivedTitle(view, title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true tells the WebView the request is handled here, even when there is
                // no callback to answer.
                if (filePathCallback == null) return true
                this@CustomerServiceWebActivity.filePathCallback = filePathCallback
                openFilePicker(fileChooserParams?.acceptTypes)
                return true
            }

            // Not an override: a method in the shape of the single-URI chooser hook. It adapts the
            // callback into the array form by keeping only the first chosen URI, or null.
            fun openFileChooser(
                uploadMsg: ValueCallback<Uri>?,
                acceptType: String?,
                isCapture: Boolean
            ) {
                if (uploadMsg == null) return
                this@CustomerServiceWebActivity.filePathCallback =
                    ValueCallback<Array<Uri>> { uris -> uploadMsg.onReceiveValue(uris?.firstOrNull()) }
                openFilePicker(arrayOf(acceptType ?: "*/*"))
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
                openFileChooser(uploadMsg, acceptType, false)
            }
        }
    }

    private fun openFilePicker(acceptTypes: Array<String>?) {
        val intent = buildFilePickerIntent(acceptTypes)
        fileChooserLauncher.launch(intent)
    }

    /**
     * Both branches open documents with multiple selection allowed. The image/video-only picker is
     * used only when every MIME-like accept type (containing a slash, not starting with a dot)
     * starts with image/ or video/. Example: ["image/png", ".jpg"] keeps ["image/png"], so only
     * images and videos are offered. [".pdf"] leaves no MIME types and gets the full list, as does
     * a null or empty array.
     */
    private fun buildFilePickerIntent(acceptTypes: Array<String>?): Intent {
        val types = acceptTypes?.filter { it.isNotBlank() } ?: emptyList()
        val noFilter = types.isEmpty()
        val mimeTypes = types.filter { !it.startsWith(".") && it.contains("/") }
        val onlyMediaWhitelist =
            mimeTypes.isNotEmpty() && mimeTypes.all { it.startsWith("image/") || it.startsWith("video/") }

        return if (!noFilter && onlyMediaWhitelist) {
            // 请求了图片/视频：只允许选择图片和视频
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/*", "video/*")
                )
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        } else {
            Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                type = "*/*"
                addCategory(Intent.CATEGORY_OPENABLE)
                putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf(
                        "image/*", "audio/*", "video/*",
                        "application/pdf",
                        "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-excel",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/zip", "text/plain"
                    )
                )
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }
    }

    /**
     * Collects multi-select items from clipData first, then the single data URI, with no
     * de-duplication between the two. Returns null when nothing was found, so the caller sends
     * null.
     */
    private fun handleFileChooserResult(data: Intent?): Array<Uri>? {
        val results = mutableListOf<Uri>()
        data?.clipData?.let { clipData ->
            for (i in 0 until clipData.itemCount) {
                clipData.getItemAt(i).uri?.let { results.add(it) }
            }
        }
        data?.data?.let { results.add(it) }
        return if (results.isNotEmpty()) results.toTypedArray() else null
    }


}
