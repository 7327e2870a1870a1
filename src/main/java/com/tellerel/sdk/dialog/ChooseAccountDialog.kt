package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 选择小号: the player's small accounts (AdapterChooseAccount rows: enter the game, rename). It cannot be
 * cancelled; choosing a row closes it. With AdapterManager rows (switch account) it can be cancelled.
 */
private var chooseAccountDialog: AlertDialog? = null

fun dismissChooseAccountDialog() {
    chooseAccountDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

fun showChooseAccountDialog(activity: Activity, context: Activity, adapter: SmallAccountAdapter = AdapterChooseAccount(context)) {
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_dialog_choose_account"), null)
    view.findViewById<TextView>(CPResourceUtil.getId("tvUserName")).text = KyzhSpDatas.USERNAME
    view.findViewById<ListView>(CPResourceUtil.getId("lvAccount")).adapter = adapter
    UserRequest.getSmallList(context, true) {
        adapter.setData(this)
    }
    chooseAccountDialog = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        .setView(view)
        .setCancelable(adapter is AdapterManager)
        .create()
    // The login screen has done its work once an account is chosen.
    chooseAccountDialog?.setOnDismissListener {
        if (activity is KyzhLoginActivity) activity.finish()
    }
    chooseAccountDialog?.show()
}
