/*
 * Shows a pre-login dialog with the user's name and avatar taken from a UserCenterInfo, plus a
 * login button that closes the dialog and then runs the caller's callback. The view is built
 * before the dialog exists, so its button reaches the dialog only through the file-level field
 * that showPreLoginDialog assigns afterwards.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

/**
 * Holds only the latest pre-login dialog. Each showPreLoginDialog call overwrites it, so an earlier
 * one can no longer be dismissed from here.
 */
private var preDialog: AlertDialog? = null
fun dismissPreDialog() {

    preDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * Public, unlike the private getView builders in the sibling dialog files; overload resolution
 * tells them apart by their parameter lists.
 */
fun getView(activity: Activity,bean:UserCenterInfo,listener:()->Unit):View{
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_dialog_prelogin"), null)
    val iv1 = view.findViewById<ImageView>(CPResourceUtil.getId("iv1"))
    val tv2 = view.findViewById<TextView>(CPResourceUtil.getId("tv2"))
    val tv3 = view.findViewById<TextView>(CPResourceUtil.getId("tv3"))
    val btLogin = view.findViewById<Button>(CPResourceUtil.getId("btLogin"))

    tv2.text = bean.user.user_name
    loadImage(iv1,activity,bean.user.head)
    btLogin.setOnClickListener {

        // The dialog is closed before the callback runs, so the callback starts with this dialog
        // already gone.
        preDialog?.dismiss()
        listener()
    }
    tv3.setOnClickListener {
    }
    return view
}

 fun showPreLoginDialog(activity: Activity,bean:UserCenterInfo,listener: () -> Unit) {
    preDialog =
            AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhPreLoginDialog"))
                    .setView(getView(activity,bean,listener)).create()
    // If the activity is destroyed, the dialog is created and stored but not shown.
    if (!activity.isDestroyed){
        preDialog?.show()
    }
}
