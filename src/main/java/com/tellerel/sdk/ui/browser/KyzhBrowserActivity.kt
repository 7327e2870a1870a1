/*
 * Shows the web page passed in the "link" intent extra in a WebView, with a TitleView header that
 * follows the page title. onCreate sets the layout and reads the link before calling initView.
 * This order matters because initView looks up views that exist only once the layout is set, and
 * it loads whatever link holds at that moment. Navigations to payment, mail and phone schemes are
 * handed to other apps. Other URLs are reloaded in place with a Referer header, and each finished
 * page has its header element hidden by injected script.
 */
package com.tellerel.sdk.ui.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.ui.customs.TitleView
import com.tellerel.sdk.utils.CPResourceUtil

open class KyzhBrowserActivity : KyzhBaseActivity() {

    /**
     * Empty until onCreate reads the extra; if the extra is absent, the empty string is what gets
     * loaded.
     */
    private var link = ""

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView() {
        val webView = findViewById<WebView>(CPResourceUtil.getId("webview"))
        val titleView = findViewById<TitleView>(CPResourceUtil.getId("titleView"))
        val settings = webView.settings
        // Cached copies are used even when stale; the network is used only when nothing is cached.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.javaScriptEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.loadUrl(link)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title clears the header instead of leaving the previous page's title.
                titleView.setText(title ?: "")
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                try {
                    // Matched by prefix, so a link such as "tel:123" goes to whatever app handles
                    // ACTION_VIEW and the WebView never loads it.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                        url.startsWith("alipay://") ||
                        url.startsWith("mailto:") ||
                        url.startsWith("tel:") //其他自定义的scheme
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    // If no app takes the intent, startActivity throws, and returning false lets
                    // the WebView try the URL itself.
                    return false
                }
                // Any other URL is loaded again by this WebView with a Referer of
                // KyzhBaseUrl.httpUrl; returning true marks the navigation as handled here.
                val map = HashMap<String, String>()
                map["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, map)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Runs after every page finishes loading and hides the element with id
                // j_page_header; a page without that element is left as it is.
                view.loadUrl("javascript:(" + "function() {" +
                        "document.getElementById(\"j_page_header\").style.display='none';" +
                        "})()")
                super.onPageFinished(view, url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_browser"))
        link = intent.getStringExtra("link") ?: ""
        initView()
    }
}
