/*
 * Shows the user's payment history in a dialog. showPayHistoryDialog stores a new AlertDialog in
 * payHistoryDialog, shows it and sizes its window by orientation. getView wires a back button that
 * returns to the home dialog, attaches an AdapterPayHistory to the list, and asks UserRequest for
 * page 1 of the history. The view is returned before the request answers, so the total, the count
 * and the list fill in only when that callback runs.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

private var payHistoryDialog: AlertDialog? = null

fun dismissPayHistoryDialog() {
    if (payHistoryDialog != null) {
        if (payHistoryDialog!!.isShowing) {
            payHistoryDialog!!.dismiss()
        }
    }
}

private fun getView(ctx: Context, context: Activity): View? {
    var view: View? = View.inflate(ctx, CPResourceUtil.getLayoutId("pay_history_dialog"), null)
    val goBack: TextView = view!!.findViewById(CPResourceUtil.getId("go_back"))
    val tvMoney: TextView = view.findViewById(CPResourceUtil.getId("tv1"))
    val tvCount: TextView = view.findViewById(CPResourceUtil.getId("tv2"))
    val payHistoryList: ListView = view.findViewById(CPResourceUtil.getId("rvPayHistory"))

    goBack.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            // The home dialog opens before this one is dismissed, so the user goes straight back
            // to it.
            context.showHomeDialog("1", context = context)
            if (payHistoryDialog != null) {
                payHistoryDialog!!.dismiss()
            }

        }
    })

    // The adapter is attached empty and receives rows only through setData in the request
    // callback.
    val adapter = AdapterPayHistory(context)
    payHistoryList.adapter = adapter

    UserRequest.getPayHistory(context, 1) { num: String, money: String, page: Int, pages: Int, data: ArrayList<Order> ->
        tvMoney.text = money
        // For num "3" the label reads 共计3笔.
        tvCount.text = "共计${num}笔"
        adapter.setData(data)
    }


    return view
}

/**
 * A second call replaces payHistoryDialog, so dismissPayHistoryDialog and the back button then act
 * only on the newest dialog.
 */
fun Activity.showPayHistoryDialog(context: Activity) {
    payHistoryDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(this, context)
    ).create()
    if (payHistoryDialog != null) {
        payHistoryDialog?.show()
    }
    // 横屏时靠右显示，竖屏时从底部弹出
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = payHistoryDialog?.getWindow()
        window?.setGravity(Gravity.RIGHT)
        val decorView = window?.getDecorView()
        decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.getAttributes()
        attributes?.width = WindowUtil.dip2px(context, 380f)
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(attributes)
    } else {
        val window = payHistoryDialog?.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.getDecorView()?.setPadding(0, 0, 0, 0)

        val attributes = window?.getAttributes()
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(attributes)
    }
}
