/*
 * Shows a docked dialog that lists apps fetched from the server. GoToAppAdapter fills the list
 * only after the request returns code 1. The back button reopens the home dialog and then closes
 * this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQuery

/**
 * Kept so the back button can dismiss the dialog built in the latest call.
 */
private var goToAppDialog: AlertDialog? = null

/**
 * The "more apps" list; each row's button opens the platform app, its browser or the download page.
 */
fun Activity.showGoToAppDialog(context: Activity) {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_home_go_to_app_dialog"), null)
    val appList = view.findViewById<ListView>(CPResourceUtil.getId("app_list"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val adapter = GoToAppAdapter(context)
    appList.adapter = adapter
    // The request is sent with the stored app id and uid. On any code other than 1 the list stays
    // empty.
    HttpQuery().goToApp(KyzhHttpUrl.goToApp, KyzhSpDatas.APP_ID, KyzhSpDatas.UID).homeEnqueue(context) {
        if (code == 1) {
            adapter.setData(list)
        }
    }
    // The home dialog opens before this one is dismissed.
    goBack.setOnClickListener {
        context.showHomeDialog("sdf", context)
        goToAppDialog?.dismiss()
    }
    goToAppDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(view)
        .create()
    // showDockedHome is given the context activity rather than this.
    goToAppDialog?.showDockedHome(context)
}
