/*
 * Shows a dialog whose WebView loads a given exercise URL, and keeps the current instance in a
 * file-level slot that dismissExerciseContentDialog reads. showExerciseContentDialog builds the
 * view through getView, shows the dialog, then docks and sizes its window by screen orientation.
 * Inside the WebView, links with app, mail or phone schemes go to the system as intents, and every
 * other link is loaded again with a Referer header. The back button reopens the exercise list
 * dialog and closes this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

import java.util.HashMap

/**
 * Each show overwrites this slot without dismissing the earlier dialog, so dismiss calls reach
 * only the latest one.
 */
private var exerciseContentDialog: AlertDialog? = null

fun dismissExerciseContentDialog() {
    exerciseContentDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * 获取自定义View
 */
private fun getView(inflateContext: Context, activity: Activity, url: String): View {
    val view = View.inflate(
        inflateContext,
        CPResourceUtil.getLayoutId("kyzh_activity_exercise_dialog"),
        null
    )
    val webView = view.findViewById<WebView>(CPResourceUtil.getId("webView"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    goBack.setOnClickListener {
        // Shows the exercise list first, then dismisses this dialog through the shared slot.
        activity.showExerciseDialog(activity)
        exerciseContentDialog?.dismiss()
    }
    webView.visibility = View.VISIBLE
    val webSettings = webView.settings
    //支持javascript
    webSettings.javaScriptEnabled = true
    webSettings.allowFileAccess = true
    // 设置出现缩放工具
    webSettings.builtInZoomControls = true
    //是否使用缓存
    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
    webSettings.javaScriptCanOpenWindowsAutomatically = true
    //加载需要显示的网页
    webView.loadUrl(url)
    //网页内所有链接均使用WebView内部打开
    webView.webViewClient = object : WebViewClient() {

        // WebView calls this overload before API 24 and the WebResourceRequest one below on newer
        // versions; both hold the same logic and must be changed together.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                    || url.startsWith("alipay://") //支付宝
                    || url.startsWith("mailto:") //邮箱
                    || url.startsWith("tel:") //电话
                ) {
                    //以下固定写法
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    // inflateContext is the Activity passed in by showExerciseContentDialog, so no
                    // new-task flag is needed; if no app handles the scheme, startActivity throws
                    // and the catch returns false, so the WebView tries the URL itself.
                    inflateContext.startActivity(intent)
                    return true
                }
            } catch (e: java.lang.Exception) {
                return false
            }
            //处理http和https开头的url
            val map = HashMap<String, String>()
            map["Referer"] = KyzhBaseUrl.httpUrl
            // Any other URL, such as an https link, is loaded again by hand so the Referer from
            // KyzhBaseUrl.httpUrl goes with it; returning true keeps the WebView from also loading
            // it without that header.
            view.loadUrl(url, map)
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A certificate error lets no http subresource into a secure page
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            // 证书无效时不继续加载
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            val url = request.url.toString()
            try {
                if (url.startsWith("weixin://") //微信
                    || url.startsWith("alipays://") //支付宝
                    || url.startsWith("alipay://") //支付宝
                    || url.startsWith("mailto:") //邮箱
                    || url.startsWith("tel:") //电话
                ) {
                    //以下固定写法
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    inflateContext.startActivity(intent)
                    return true
                }
            } catch (e: java.lang.Exception) {
                return false
            }
            //处理http和https开头的url
            val map = HashMap<String, String>()
            map["Referer"] = KyzhBaseUrl.httpUrl
            view.loadUrl(url, map)
            return true

        }
    }

    return view
}

fun Activity.showExerciseContentDialog(context: Activity,url:String) {
    // The receiver is both the theme context and the inflation context, while the context argument
    // serves the back button and the pixel width.
    exerciseContentDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this,context,url))
        .create()
    exerciseContentDialog?.show()


    // 当方向为横屏时处理
    val mConfiguration: Configuration = this.getResources().getConfiguration() //获取设置的配置信息
    val ori = mConfiguration.orientation //获取屏幕方向

    // Landscape docks the dialog on the right, 380 dp wide through WindowUtil.dip2px and at full
    // height; other orientations dock it along the bottom at full width and content height.
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        val dialogWindow = exerciseContentDialog?.window
        dialogWindow?.setGravity(Gravity.RIGHT) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距

        // Without a window the method returns here, leaving the shown dialog at its default size.
        val lp = dialogWindow?.attributes ?: return

        lp.width = WindowUtil.dip2px(context, 380f) //设置宽度380
        lp.height=  WindowManager.LayoutParams.MATCH_PARENT;


        dialogWindow.attributes = lp
    } else {
        val dialogWindow = exerciseContentDialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距
        val lp = dialogWindow?.attributes ?: return
        lp.width =
            WindowManager.LayoutParams.MATCH_PARENT//设置宽度WindowManager.LayoutParams.MATCH_PARENT
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.attributes = lp
    }

}
