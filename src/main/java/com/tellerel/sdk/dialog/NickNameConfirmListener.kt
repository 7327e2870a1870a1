package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import kotlin.jvm.internal.Ref

/**
 * dialog.element must be set before the first click; the callback dereferences it with !!.
 */
internal class NickNameConfirmListener(private val outer: EditNickNameListener, private val etUserName: EditText, private val dialog: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {

    override fun onClick(view: View) {
        val inputName = etUserName.text.toString().trim()
        // The trimmed name is sent, and that same name is stored and shown once the server saved it.
        UserRequest.updateNickName(inputName) {
            if (this.code == 1) {
                //服务端更新成功
                KyzhSpDatas.USER_NICKNAME = inputName
                outer.nickName.text = inputName
                dialog.element!!.dismiss()
            }
        }
    }
}
