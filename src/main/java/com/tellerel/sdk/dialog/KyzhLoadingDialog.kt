/*
 * Keeps at most one non-cancelable loading dialog: loadingStart closes any earlier one before
 * showing a new one, and dismissLoadingDialog clears the slot.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import com.tellerel.sdk.utils.CPResourceUtil

private var loadingDialog: AlertDialog? = null

fun loadingStart(context: Activity, text: String) {
    dismissLoadingDialog()
    loadingDialog = AlertDialog.Builder(context, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        .setMessage(text).setCancelable(false).show()
}

fun dismissLoadingDialog() {
    loadingDialog?.dismiss()
    loadingDialog = null
}
