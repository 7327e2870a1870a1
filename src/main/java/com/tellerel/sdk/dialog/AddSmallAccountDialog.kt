/*
 * Shows an "add small account" dialog and keeps it in a file-level variable, so it can later be
 * closed from anywhere. The show function builds an AlertDialog from a layout and style looked up
 * by name, shows it, then resizes its window by orientation. In landscape it docks on the right at
 * full height with a width taken from dip2px of 380; otherwise it docks at the bottom at full
 * width and wraps its content height.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

private var addSmallAccountDialog: AlertDialog? = null

/**
 * 关闭添加小号弹窗
 */
fun dismissAddSmallAccountDialog() {
    // Calling this when no dialog exists or it is already hidden does nothing.
    if (addSmallAccountDialog != null && addSmallAccountDialog!!.isShowing)
        addSmallAccountDialog!!.dismiss()
}

private fun getView(ctx: Context, context: Activity): View {
    // The layout is inflated with no parent view.
    val view = View.inflate(ctx, CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"), null)
    return view
}

fun Activity.showAddSmallAccountDialog(context: Activity) {
    // Each call replaces the stored dialog, so dismissAddSmallAccountDialog() closes only the most recent
    // one.
    addSmallAccountDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(this, context)).create()
    // Window gravity, padding and size are set after show(), once the dialog's window is in use.
    addSmallAccountDialog?.show()
    val resources = this.resources
    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
        val window: Window? = addSmallAccountDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Clearing the decor view's padding lets the content reach the window edges.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = WindowUtil.dip2px(context, 380f)
        params?.height =  WindowManager.LayoutParams.MATCH_PARENT
        // Assigning the attributes back applies the changed width and height.
        window?.attributes = params
    } else {
        val window: Window? =addSmallAccountDialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.width = (WindowManager.LayoutParams.MATCH_PARENT)
        params?.height =  WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = params
    }
}
