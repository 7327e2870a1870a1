/*
 * Shows a wallet header and hosts a web payment page, then reports the outcome to
 * KyzhLib.payListener when the activity is destroyed. onCreate binds views by name through
 * CPResourceUtil and calls initData. initData builds the signed payment URL, configures and loads
 * the WebView, and fetches the wallet balance asynchronously. The page talks back through
 * JavaScript alerts that set payState and order, which onDestroy reads. Navigations either go to
 * external apps by scheme or reload in the WebView with a Referer header.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.beans.Wallet
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KyzhPayActivity : KyzhBaseActivity() {
    /**
     * Set only by the success alert, and decides whether onDestroy reports success or error.
     */
    private var payState = false
    /**
     * Starts as the payment page URL, then is overwritten by each URL given to the request-based
     * shouldOverrideUrlLoading.
     */
    private var url = ""
    /**
     * Filled from an alert containing "order", and stays empty if the page never sends one.
     */
    private var order = ""
    private lateinit var tvPayHistory: TextView
    private lateinit var ivHead: ImageView
    private lateinit var tvBb: TextView
    private lateinit var tvPtb: TextView
    private lateinit var webView: WebView

    private fun initData() {
        // Missing extras become empty strings, so the URL and signature still form with empty
        // fields.
        val orderId = intent.getStringExtra("orderId") ?: ""
        val server = intent.getStringExtra("server") ?: ""
        val money = intent.getStringExtra("money") ?: ""
        val extInfo = intent.getStringExtra("extinfo") ?: ""
        val uid = KyzhSpDatas.UID
        val appid = KyzhSpDatas.APP_ID
        // The signature covers uid, app id, server and amount joined in that order with no
        // separator; order id and extinfo are sent unsigned. For example, uid "7", appid "3",
        // server "1" and money "6" hash the string "7316".
        val other = uid + appid + server + money
        val sign = other.md5()
        url =
            KyzhBaseUrl.httpUrl + "?ct=h5pay&uid=$uid&appid=$appid&cporderid=$orderId&serverid=$server&extinfo=$extInfo&amount=$money&sign=$sign&paycanal=android&sdk=2.0"
        // Must run after url is assigned, because webviewConfig loads url immediately.
        webviewConfig()

        val token = KyzhSpDatas.TOKEN
        val appId = KyzhSpDatas.APP_ID
        HttpQuery().getWallet(KyzhHttpUrl.wallet, token, appId).enqueue(object : Callback<Code<Wallet>> {
            override fun onFailure(call: Call<Code<Wallet>>, t: Throwable) {
                toast("获取钱包余额失败")
            }

            override fun onResponse(call: Call<Code<Wallet>>, response: Response<Code<Wallet>>) {
                val code = response.body()
                // A null body is ignored with no message. Only code 1 fills the balances and
                // avatar, which replaces the app icon set in onCreate.
                if (code != null) {
                    if (code.code == 1) {
                        tvBb.text = code.data.bind
                        tvPtb.text = code.data.coin
                        loadImage(ivHead, this@KyzhPayActivity, code.data.face)
                    } else {
                        toast(code.message)
                    }
                }
            }
        })
    }

    private fun webviewConfig() {
        val webSettings = webView.settings
        webSettings.apply {
            this.javaScriptEnabled = true
            this.allowFileAccess = true
            this.builtInZoomControls = true
            this.cacheMode = WebSettings.LOAD_NO_CACHE
            this.javaScriptCanOpenWindowsAutomatically = true
            this.domStorageEnabled = true
            databaseEnabled = true
        }
        webView.loadUrl(url)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                // Alerts are the page's channel back to the app, and every alert returns true, so
                // no native dialog is shown.
                if (message == "支付成功") {
                    payState = true
                    result?.cancel()
                    finish()
                } else if (message?.contains("order") == true) {
                    //获取订单号
                    order = message.substring(5)
                    result?.cancel()
                } else if (message == "领取代金券") {//点击提示派发代金券
                    AnkoInternals.internalStartActivity(this@KyzhPayActivity, KyzhCouponActivity::class.java, arrayOf())
                    result?.cancel()
                }
                return true
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                // On API 21 and above, mixed content is disallowed; the load is then cancelled, so
                // a page with a certificate error is not shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                }
                handler.cancel()
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // WeChat, Alipay, mail and phone schemes are handed to other apps. If
                // startActivity throws, returning false lets the WebView handle the URL itself.
                url = request.url.toString()
                try {
                    if (url.startsWith("weixin://") ||
                        url.startsWith("alipays://") ||
                        url.startsWith("alipay://") ||
                        url.startsWith("mailto:") ||
                        url.startsWith("tel:")
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }

                // Other URLs are reloaded by hand so each request carries the base URL as Referer;
                // returning true stops the WebView's own load.
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, extraHeaders)
                return true
            }

            // The string-based callback routes URLs the same way as the request-based one, but it
            // does not update the url field.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    if (url.startsWith("weixin://") ||
                        url.startsWith("alipays://") ||
                        url.startsWith("alipay://") ||
                        url.startsWith("mailto:") ||
                        url.startsWith("tel:")
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(url)
                        startActivity(intent)
                        return true
                    }
                } catch (e: Exception) {
                    return false
                }

                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = KyzhBaseUrl.httpUrl
                view.loadUrl(url, extraHeaders)
                return true
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CPResourceUtil.apply {
            setContentView(getLayoutId("kyzh_activity_pay"))
            tvPayHistory = findViewById(getId("tvPayHistory"))
            ivHead = findViewById(getId("ivHead"))
            tvBb = findViewById(getId("tvBb"))
            tvPtb = findViewById(getId("tvPtb"))
            webView = findViewById(getId("webView"))
        }
        tvPayHistory.setOnClickListener {
            AnkoInternals.internalStartActivity(this, KyzhPayHistoryActivity::class.java, arrayOf())
        }
        // The host app's icon is shown as the avatar until the wallet response supplies a face.
        ivHead.setImageDrawable(
            packageManager.getPackageInfo(
                packageName,
                0
            ).applicationInfo.loadIcon(packageManager)
        )
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, so closing without the success alert reports an error with an
        // empty message.
        if (payState) KyzhLib.payListener.success(order)
        else KyzhLib.payListener.error("")
    }
}
