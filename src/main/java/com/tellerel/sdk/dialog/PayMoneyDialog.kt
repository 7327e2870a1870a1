/*
 * Builds and shows a sheet where the user picks a top-up amount and one of two payment channels,
 * then loads a payment page in an embedded WebView. showPayMoneyDialog inflates the content
 * through getView, stores the dialog in the file-level payMoneyDialog and sizes its window by
 * screen orientation. Inside getView, two radio groups, a free-text amount field and two check
 * boxes write into the local payNum and payType strings, which the pay button reads when it builds
 * the request URL. The WebView clients hand wallet, mail and phone links to other apps and reload
 * every other link with a Referer header. A separate image dialog may pop up when the payCash
 * request answers with code 1.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.beans.PayTypeBean
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil.getColorId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.CPResourceUtil.getStyleId
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast

/**
 * Holds the most recently created pay dialog. The back handler and dismissPayMoneyDialog close it
 * through this reference. Because the new dialog is assigned only after getView returns, getView's
 * last step still sees the previous dialog.
 */
private var payMoneyDialog: AlertDialog? = null


@SuppressLint("SetJavaScriptEnabled")
private fun getView(context: Context, activity: Activity, payTypeBean: PayTypeBean): View {
    // Amount and channel chosen so far. The default "10" matches the first preset. payType "1" is
    // what the checkBoxAli handler assigns and "2" is what the checkBoxV handler assigns. Both
    // values are captured by the listeners and read by the pay button at click time.
    var payNum = "10"
    var payType = "1"
    val view = View.inflate(context, getLayoutId("kyzh_pay_money_dialog"), null)
    val web = view.findViewById<WebView>(getId("webView"))
    val groupOne = view.findViewById<RadioGroup>(getId("group_one"))
    val groupTwo = view.findViewById<RadioGroup>(getId("group_two"))
    val radioOne = view.findViewById<RadioButton>(getId("radio_one"))
    val radioTwo = view.findViewById<RadioButton>(getId("radio_two"))
    val radioThree = view.findViewById<RadioButton>(getId("radio_three"))
    val radioFour = view.findViewById<RadioButton>(getId("radio_four"))
    val radioFive = view.findViewById<RadioButton>(getId("radio_five"))
    val radioSix = view.findViewById<RadioButton>(getId("radio_six"))
    val customizeEdit = view.findViewById<EditText>(getId("customize_edit"))
    val payBtn = view.findViewById<Button>(getId("is_pay"))
    val checkBoxAli = view.findViewById<CheckBox>(getId("check_box_ali"))
    val checkBoxV = view.findViewById<CheckBox>(getId("check_box_v"))
    val aliTxt = view.findViewById<TextView>(getId("ali_txt"))
    val vTxt = view.findViewById<TextView>(getId("v_txt"))
    val goBack = view.findViewById<TextView>(getId("go_back"))

    val scrView = view.findViewById<ScrollView>(getId("scr_view"))
    val aliLayout = view.findViewById<RelativeLayout>(getId("alipay_layout"))
    val vLayout = view.findViewById<RelativeLayout>(getId("vpay_layout"))
    val choosePayLayout = view.findViewById<LinearLayout>(getId("choose_pay"))

    /**
     * 获取充值图片
     */
    UserRequest.payCash {
        // When the request answers with code 1, a second dialog shows the image from img over this
        // one. alertDialog is assigned only after show(), so the close icon's handler reads it
        // when tapped rather than when created.
        if (code == 1) {
            var alertDialog: AlertDialog? = null
            val builder = AlertDialog.Builder(activity, getStyleId("kyzhLoadingDialog"))
            val view1 = LayoutInflater.from(activity).inflate(
                getLayoutId("kyzh_pay_chongzhitehui"), null
            )
            val payImg = view1.findViewById<ImageView>(getId("pay_img"))
            val closeImg = view1.findViewById<ImageView>(getId("close_img"))

            closeImg.setOnClickListener {
                alertDialog?.dismiss()
            }
            payImg.loadImage(activity, img)
            builder.setView(view1)
            alertDialog = builder.show()

        }
    }
    /**
     * 优先使用v付
     */
    if (payTypeBean.weixin == 1) {
        // These defaults run before any check box listener is attached, so they set payType and
        // the text colours directly instead of going through the listeners.
        checkBoxV.isChecked = true
        vLayout.visibility = View.VISIBLE
        payType = "2"
        vTxt.setTextColor(context.resources.getColor(getColorId("radioBlue")))
        aliTxt.setTextColor(context.resources.getColor(getColorId("white")))
    }

    // When alipay is enabled, weixinTop picks the default. With 1, checkBoxV stays checked and
    // aliLayout is moved to the last position in choosePayLayout. Otherwise checkBoxAli becomes
    // the default and payType goes back to "1". If neither flag is 1, payType stays "1" and no box
    // is checked.
    if (payTypeBean.alipay == 1) {
        if (payTypeBean.weixinTop == 1) {
            checkBoxV.isChecked = true
            choosePayLayout.removeView(aliLayout)
            choosePayLayout.addView(aliLayout)
            payType = "2"
            vTxt.setTextColor(context.resources.getColor(getColorId("radioBlue")))
            aliTxt.setTextColor(context.resources.getColor(getColorId("white")))
        } else {
            checkBoxV.isChecked = false
            checkBoxAli.isChecked = true
            payType = "1"

            aliTxt.setTextColor(context.resources.getColor(getColorId("radioBlue")))
            vTxt.setTextColor(context.resources.getColor(getColorId("white")))
        }
        aliLayout.visibility = View.VISIBLE
    }
    // While the WebView is hidden, back opens the home dialog and closes this sheet. While a
    // payment page is visible, it only hides the WebView and returns the user to the amount
    // picker.
    goBack.setOnClickListener {
        if (web.visibility == View.GONE) {
            activity.showHomeDialog("1", activity)
            payMoneyDialog?.dismiss()

        } else {
            web.visibility = View.GONE
        }

    }

    // The two groups act as one six-choice set: picking a preset clears the other group and the
    // custom field. The field is cleared before payNum is assigned because clearing fires
    // afterTextChanged, which would otherwise leave payNum as the empty string. clearCheck
    // re-enters the other group's listener with an id that matches no branch, so nothing else
    // changes.
    groupOne.setOnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            getId("radio_one") -> if (radioOne.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum = "10"
            }
            getId("radio_two") -> if (radioTwo.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum = "50"
            }
            getId("radio_three") -> if (radioThree.isChecked) {
                groupTwo.clearCheck()
                customizeEdit.text.clear()
                payNum = "100"
            }
        }
    }
    // Presets 500, 1000 and 2000 follow the same rule as the first group.
    groupTwo.setOnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            getId("radio_four") -> if (radioFour.isChecked) {
                groupOne.clearCheck()
                customizeEdit.text.clear()
                payNum = "500"
            }
            getId("radio_five") -> if (radioFive.isChecked) {
                groupOne.clearCheck()
                customizeEdit.text.clear()
                payNum = "1000"
            }
            getId("radio_six") -> if (radioSix.isChecked) {
                groupOne.clearCheck()
                customizeEdit.text.clear()
                payNum = "2000"
            }
        }
    }
    // Focusing the custom field drops any preset selection. payNum is copied from the field on
    // both focus gain and focus loss. So focusing an empty field leaves payNum empty until a digit
    // is typed, and a tap on pay then shows the toast.
    customizeEdit.onFocusChangeListener =
        View.OnFocusChangeListener { view, hasFocus ->//改变默认的单选项
            if (hasFocus) {
                groupOne.clearCheck()
                groupTwo.clearCheck()
            }
            payNum = customizeEdit.text.toString()
        }
    // Any edit also clears the presets. afterTextChanged keeps payNum equal to the field text; for
    // example, typing "3" then "0" leaves payNum as "30".
    customizeEdit.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            groupOne.clearCheck()
            groupTwo.clearCheck()
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun afterTextChanged(editable: Editable) {
            payNum = editable.toString()
        }

    })
    // The two check boxes behave like a radio pair. Checking one sets payType, swaps the highlight
    // colours and unchecks the other. Unchecking a box while the other is also unchecked re-checks
    // it, so a user tap cannot leave both unchecked.
    checkBoxAli.setOnCheckedChangeListener { button, isChecked ->
        if (isChecked) {
            payType = "1"
            aliTxt.setTextColor(context.resources.getColor(getColorId("radioBlue")))
            vTxt.setTextColor(context.resources.getColor(getColorId("white")))
            checkBoxV.isChecked = false
        } else {
            if (!checkBoxV.isChecked) {
                checkBoxAli.isChecked = true
            }
        }
    }
    // Mirror of the handler above, assigning payType "2".
    checkBoxV.setOnCheckedChangeListener { button, isChecked ->
        if (isChecked) {
            payType = "2"
            vTxt.setTextColor(context.resources.getColor(getColorId("radioBlue")))
            aliTxt.setTextColor(context.resources.getColor(getColorId("white")))
            checkBoxAli.isChecked = false
        } else {
            if (!checkBoxAli.isChecked) {
                checkBoxV.isChecked = true
            }
        }
    }
    var payState = false
    var order = ""
    // Each tap with a non-empty amount shows the WebView, reapplies its settings, loads the
    // payment URL and then installs fresh chrome and view clients.
    payBtn.setOnClickListener {
        if (payNum.isEmpty()) {
            toast("亲，请输入正确的金额")
        } else {
            val order1 = payType + payNum + KyzhSpDatas.uid
            // For payType "2" and payNum "50", the query carries type=2 and money=50. Uri.encode
            // escapes any characters typed into the custom field.
            var url =
                "https://pay.example/api/app/v3/?ct=coin&ac=go&type=$payType&uid=${KyzhSpDatas.uid}&money=${Uri.encode(payNum)}&username=${KyzhSpDatas.ADMIN_NAME}"
            web.visibility = View.VISIBLE
            val webSettings = web.settings
            // JavaScript must be on for the page to raise the alerts that onJsAlert below reads.
            webSettings.javaScriptEnabled = true
            webSettings.allowFileAccess = true
            webSettings.builtInZoomControls = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.javaScriptCanOpenWindowsAutomatically = true

            //加载需要显示的网页
            web.loadUrl(url)
            //设置Web视图
            web.webChromeClient = object : WebChromeClient() {//alert就相当与toast效果,可以在这里面进行js里面的一些逻辑交互.
                // Page alerts are intercepted instead of shown, and returning true tells the
                // WebView the alert is handled. The message "支付成功" sets payState. A message
                // containing "order" stores everything after its first five characters; for
                // example, "order8841" gives "8841".
                override fun onJsAlert(
                    view: WebView?,
                    url: String?,
                    message: String?,
                    result: JsResult?
                ): Boolean {
                    if (message == "支付成功") {
                        payState = true
                        result?.cancel()
                    } else if (message != null && message.contains("order")) {
                        order = message.substring(5)
                        result?.cancel()
                    }
                    return true
                }
            }
            web.webViewClient = object : WebViewClient() {


                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    // The requested URL is written back into the captured url variable. Links
                    // starting with a wallet, mail or phone scheme open through ACTION_VIEW in
                    // another app. If starting that activity throws, returning false lets the
                    // WebView handle the link itself.
                    url = request.url.toString()
                    try {
                        //如果以下列特殊链接开头，取消加载uri，让Android调用外部链接
                        if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("alipay://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                        ) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) {
                        return false
                    }

                    //处理http和https开头的url
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    val split = url.split("/")

                    val Referer = split[0] + "//" + split.getOrElse(2) { "" } + "/"
                    // Every other URL is loaded again by this WebView with a Referer header set to
                    // KyzhBaseUrl.httpUrl. Returning true stops the default load so only this
                    // request goes out.
                    extraHeaders["Referer"] = KyzhBaseUrl.httpUrl
                    view.loadUrl(url, extraHeaders)
                    return true
                }

                // String-based callback with the same scheme handling and Referer reload as the
                // request-based one above.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    try {
                        if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("alipay://") //支付宝
                            || url.startsWith("mailto:") //邮件
                            || url.startsWith("tel:")//电话
                        ) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            context.startActivity(intent)
                            return true
                        }
                    } catch (e: Exception) {
                        return false
                    }

                    //处理http和https开头的url
                    val extraHeaders: MutableMap<String, String> = HashMap()
                    val split = url.split("/")

                    val Referer = split[0] + "//" + split.getOrElse(2) { "" } + "/"
                    extraHeaders["Referer"] = KyzhBaseUrl.httpUrl
                    view.loadUrl(url, extraHeaders)
                    return true
                }


                /**
                 * https证书有误时取消加载
                 */
                override fun onReceivedSslError(
                    view: WebView,
                    handler: SslErrorHandler,
                    error: SslError
                ) {
                    // On any certificate error the load is cancelled. On API 21 and later, mixed
                    // content is also disallowed for this WebView from then on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        webSettings.mixedContentMode =
                            WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    }
                    handler.cancel()
                }
            }


        }
    }
    // A freshly inflated WebView has no history yet, so this normally takes the else branch, which
    // dismisses the previously stored dialog if it is still showing.
    if (web.canGoBack()) {
        web.visibility = View.GONE
    } else {
        dismissPayMoneyDialog()
    }
    return view
}

/**
 * Null-safe, and it dismisses only when the stored dialog is showing, so calling it twice or
 * before any dialog exists does nothing.
 */
fun dismissPayMoneyDialog() {
    if (payMoneyDialog?.isShowing == true) {
        payMoneyDialog?.dismiss()
    }
}

/**
 * The receiver builds the dialog and is passed as getView's context. The context argument becomes
 * getView's activity and is also used for the dp conversion below.
 */
@SuppressLint("InflateParams")
fun Activity.showPayMoneyDialog(context: Activity, payType: PayTypeBean) {
    payMoneyDialog = AlertDialog.Builder(this, getStyleId("kyzhExceptionDialog"))
        .setView(getView(this, context, payType)).create()

    payMoneyDialog?.show()


    // Window attributes are adjusted after show(). Landscape docks a 380 dp wide, full-height
    // panel on the right; portrait docks a full-width, content-height panel at the bottom. Zeroing
    // the decor view's padding keeps it from shrinking the space set here.
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val dialogWindow = payMoneyDialog?.window
        dialogWindow?.setGravity(Gravity.RIGHT)
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val lp = dialogWindow?.attributes
        lp?.width = WindowUtil.dip2px(context, 380f)
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        dialogWindow?.attributes = lp
    } else {
        val dialogWindow = payMoneyDialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        val lp = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialogWindow?.attributes = lp
    }

}
