package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 注册弹窗, opened from the login dialog. LoginRequest.accountRegister closes it after a register
 * and opens the account chooser.
 */
private var registerPwdDialog: AlertDialog? = null

fun dismissRegisterPwdDialog() {
    registerPwdDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

fun showRegisterPwdDialog(activity: Activity) {
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_login_register"), null)
    val etUserName = view.findViewById<EditText>(CPResourceUtil.getId("etRegUserName"))
    val etPassword = view.findViewById<EditText>(CPResourceUtil.getId("etRegPassword"))
    val etRePassword = view.findViewById<EditText>(CPResourceUtil.getId("etRegRePassword"))
    view.findViewById<View>(CPResourceUtil.getId("ivClearRegUserName")).setOnClickListener { etUserName.setText("") }
    view.findViewById<View>(CPResourceUtil.getId("btRegister")).setOnClickListener {
        LoginRequest.accountRegister(activity, etUserName.text.toString(), etPassword.text.toString(), etRePassword.text.toString())
    }
    view.findViewById<View>(CPResourceUtil.getId("tvRegBack")).setOnClickListener {
        dismissRegisterPwdDialog()
        showLoginDialog(activity, activity)
    }
    registerPwdDialog = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        .setView(view)
        .create()
    registerPwdDialog?.show()
}

/**
 * The plain form of showLoginDialog (LoginAutoDialog has no Activity receiver). It lives apart from
 * the extension form because both compile to showLoginDialog(Activity, Activity).
 */
fun showLoginDialog(activity: Activity, context: Activity) = activity.showLoginDialog(context)
