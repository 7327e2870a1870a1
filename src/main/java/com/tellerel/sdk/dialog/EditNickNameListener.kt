/*
 * Opens a nickname dialog when the view it is attached to is clicked. The OK button goes to
 * NickNameConfirmListener, which gets this listener, the input field and a holder for the dialog.
 * Cancel dismisses the dialog through the same holder.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.tellerel.sdk.utils.CPResourceUtil
import kotlin.jvm.internal.Ref

/**
 * The home panel's pencil: a dialog to type a chat nickname; NickNameConfirmListener sends it and
 * updates nickName.
 */
class EditNickNameListener(private val activity: Activity, val nickName: TextView) : View.OnClickListener {

    override fun onClick(v: View) {
        val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_home_nickname_dialog"), null)
        val etNickName = view.findViewById<EditText>(CPResourceUtil.getId("et_nickname"))
        // The holder lets both buttons reach a dialog that exists only after show returns; until
        // then element is null and cancel does nothing.
        val dialog = Ref.ObjectRef<AlertDialog?>()
        view.findViewById<TextView>(CPResourceUtil.getId("btn_ok")).setOnClickListener(NickNameConfirmListener(this, etNickName, dialog))
        view.findViewById<TextView>(CPResourceUtil.getId("btn_cancel")).setOnClickListener { dialog.element?.dismiss() }
        dialog.element = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            .setView(view)
            .show()
    }
}
