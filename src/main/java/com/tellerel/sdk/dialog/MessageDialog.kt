/*
 * Shows the platform message list and a single message's detail as docked home-panel dialogs, and
 * the go-back buttons swap between them. Back from the list returns to the home dialog; back from
 * the detail rebuilds the list. Each dialog is shown first and filled once its request answers, so
 * the list starts empty. Both dialogs live in top-level slots that each call replaces.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.beans.DataMessage
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.toast

/**
 * The platform message list; MessageAdapter closes it when a message is opened.
 */
var messageDialog: AlertDialog? = null
private var messageContentDialog: AlertDialog? = null

fun showMessageDialog(activity: Activity, context: Activity) {
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_home_message_dialog"), null)
    val messageList = view.findViewById<ListView>(CPResourceUtil.getId("message_list"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val adapter = MessageAdapter(context)
    messageList.adapter = adapter
    // Code 1 fills the adapter with data; any other code only toasts the server message, leaving
    // the list empty.
    HttpQuery().newMessage(KyzhHttpUrl.newMessage, KyzhSpDatas.UID).homeEnqueue(context) {
        if (code == 1) {
            adapter.setData(data)
        } else {
            toast(message)
        }
    }
    goBack.setOnClickListener {
        // The new dialog is shown before this one is dismissed, so the two briefly overlap.
        context.showHomeDialog("sdf", context)
        messageDialog?.dismiss()
    }
    messageDialog = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(view)
        .create()
    messageDialog?.showDockedHome(context)
}

/**
 * One message in full; opening it marks it read at the server. Going back returns to the list.
 */
fun showMessageContentDialog(activity: Activity, context: Activity, item: DataMessage) {
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_home_message_content_dialog"), null)
    view.findViewById<TextView>(CPResourceUtil.getId("message_title")).text = item.name
    view.findViewById<TextView>(CPResourceUtil.getId("message_time")).text = item.time
    view.findViewById<TextView>(CPResourceUtil.getId("message_content")).text = item.content
    view.findViewById<TextView>(CPResourceUtil.getId("go_back")).setOnClickListener {
        // A fresh list dialog is built and fetched again rather than reusing the old one.
        showMessageDialog(activity, context)
        messageContentDialog?.dismiss()
    }
    // A non-1 code only toasts; the detail stays shown either way.
    HttpQuery().newMessageRead(KyzhHttpUrl.newMessageRead, KyzhSpDatas.UID, item.id).homeEnqueue(context) {
        if (code != 1) {
            toast(message)
        }
    }
    messageContentDialog = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(view)
        .create()
    messageContentDialog?.showDockedHome(context)
}
