/*
 * Builds the account-and-password login dialog, prefilled from the saved username and password,
 * and wires its buttons. Login closes the dialog only on success. Register and phone login close
 * it first, then open the register dialog or the login activity. The dialog sits in a shared slot
 * that dismissLoginDialog closes if it is showing.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 登录弹窗: account and password (the account view of the login screen). Register swaps it for
 * the register dialog; phone login opens the login screen on its phone view.
 */
private var loginDialog: AlertDialog? = null

fun dismissLoginDialog() {
    loginDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * The receiver inflates and hosts the dialog; context is what LoginRequest, the register dialog
 * and the new activity receive.
 */
fun Activity.showLoginDialog(context: Activity) {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_login_account"), null)
    val etUserName = view.findViewById<EditText>(CPResourceUtil.getId("etUserName"))
    val etPassword = view.findViewById<EditText>(CPResourceUtil.getId("etPassword"))
    etUserName.setText(KyzhSpDatas.USERNAME)
    etPassword.setText(KyzhSpDatas.PASSWORD)
    view.findViewById<View>(CPResourceUtil.getId("ivClearUserName")).setOnClickListener { etUserName.setText("") }
    // LoginRequest opens the account chooser after a login.
    view.findViewById<View>(CPResourceUtil.getId("btLogin")).setOnClickListener {
        LoginRequest.accountLogin(context, etUserName.text.toString(), etPassword.text.toString()) {
            // A failed login leaves the dialog open so the player can correct the fields.
            if (it) dismissLoginDialog()
        }
    }
    view.findViewById<View>(CPResourceUtil.getId("tvRegister")).setOnClickListener {
        dismissLoginDialog()
        showRegisterPwdDialog(context)
    }
    view.findViewById<View>(CPResourceUtil.getId("tvPhoneLogin")).setOnClickListener {
        dismissLoginDialog()
        context.startActivity(Intent(context, KyzhLoginActivity::class.java).putExtra("type", 2))
    }
    loginDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        .setView(view)
        .create()
    loginDialog?.show()
}
