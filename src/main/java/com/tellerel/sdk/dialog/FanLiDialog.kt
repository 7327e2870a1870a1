/*
 * Shows a dialog whose text view is filled with HTML content fetched by UserRequest.getFanLi, and
 * keeps the dialog in the file's slot for dismissFanliDialog. showFanliDialog builds the view,
 * shows the dialog, then docks and sizes its window by orientation. The back button reopens the
 * home dialog with "1" and closes this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Single slot shared by showFanliDialog and dismissFanliDialog. A new show replaces it without dismissing
 * the old dialog.
 */
private var fanliDialog: AlertDialog? = null

fun dismissFanliDialog() {
    fanliDialog?.let {
        if (it.isShowing) {
           it.dismiss()
        }
    }
}

/**
 * 获取自定义View
 */
private fun getView(inflateContext: Context, activity: Activity): View {
    val view = View.inflate(
        inflateContext,
        CPResourceUtil.getLayoutId("kyzh_fanli_dialog"),
        null
    )
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val okTxt = view.findViewById<TextView>(CPResourceUtil.getId("ok_txt"))
    goBack.setOnClickListener {
        activity.showHomeDialog("1",activity)
        fanliDialog?.dismiss()
    }

UserRequest.getFanLi {
    // ok_txt keeps its layout text until the request returns; the content is parsed as HTML, so
    // markup in it renders as styled text rather than as visible tags.
    okTxt.text = Html.fromHtml(it.data.content)
}



    return view
}

fun Activity.showFanliDialog(context: Activity) {

    fanliDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this, context))
        .create()
    fanliDialog?.show()

    // 当方向为横屏时处理
    val mConfiguration: Configuration = this.getResources().getConfiguration() //获取设置的配置信息
    val ori = mConfiguration.orientation //获取屏幕方向

    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        val dialogWindow = fanliDialog?.window
        dialogWindow?.setGravity(Gravity.RIGHT) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距

        // Returns early when the dialog has no window, leaving its default sizing in place.
        val lp = dialogWindow?.attributes ?: return

        lp.width = WindowUtil.dip2px(context, 380f) //设置宽度380
        // WindowManager.LayoutParams inherits these ViewGroup.LayoutParams constants, so the
        // values match the sizing of the other dialogs.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;


        dialogWindow.attributes = lp
    } else {
        val dialogWindow = fanliDialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距

        val lp = dialogWindow?.attributes ?: return

        lp.width =
            WindowManager.LayoutParams.MATCH_PARENT//设置宽度WindowManager.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.attributes = lp
    }

}
