/*
 * Shows a titled one-button message dialog and keeps the newest in a shared slot, so
 * dismissExceptionDialog closes only that one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import com.tellerel.sdk.utils.CPResourceUtil

private var exceptionDialog: AlertDialog? = null

/**
 * A message with one button; listener runs when the button closes it.
 */
fun showExceptionDialog(context: Activity, title: String, msg: String = "", listener: () -> Unit) {
    exceptionDialog = AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        .setTitle(title).setMessage(msg)
        .setPositiveButton("确定") { _, _ -> listener() }.show()
}

/**
 * Here msg becomes the title, and the dialog body stays empty.
 */
fun Activity.showExceptionDialog(msg: String, listener: () -> Unit) = showExceptionDialog(this, msg, "", listener)

fun dismissExceptionDialog() {
    exceptionDialog?.dismiss()
}
