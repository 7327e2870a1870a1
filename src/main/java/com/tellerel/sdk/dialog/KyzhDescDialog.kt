/*
 * Shows a titled text dialog with one confirm button and keeps the latest dialog in a file-level
 * field so other code can close it. The button runs the caller's callback first and then dismisses
 * the dialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

private var descDialog: AlertDialog? = null
fun dismissDescDialog() {

    descDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

private fun getView(activity: Activity, title: String, content: String, listener: () -> Unit): View {
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("dialog_desc"), null)
    val tvTitle = view.findViewById<TextView>(CPResourceUtil.getId("tvTitle"))
    val tvContent = view.findViewById<TextView>(CPResourceUtil.getId("tvContent"))
    val btSure = view.findViewById<TextView>(CPResourceUtil.getId("btSure"))
    tvTitle.text = title
    tvContent.text = content
    btSure.setOnClickListener {
        listener()
        // Dismisses through the shared field, so if a later showDescDialog call has replaced it,
        // the newer dialog is the one closed.
        descDialog?.dismiss()
    }
    return view
}
fun showDescDialog(activity: Activity,title:String,content:String,listener: () -> Unit) {

    descDialog =
            AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhGuestLoginDialog"))
                    .setView(getView(activity,title,content,listener)).create()
    // A destroyed activity can't host the window, so the dialog is still created and stored but
    // never shown.
    if (!activity.isDestroyed){
        descDialog?.show()
    }
}
