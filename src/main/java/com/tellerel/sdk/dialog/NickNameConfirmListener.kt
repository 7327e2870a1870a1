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
        // The trimmed name is sent, but the stored and shown value is the untrimmed text read when
        // the reply arrives.
        UserRequest.updateNickName(inputName) {
            if (this.code == 1) {
                //服务端更新成功
                KyzhSpDatas.USER_NICKNAME = etUserName.text.toString()
                outer.nickName.text = etUserName.text.toString()
                dialog.element!!.dismiss()
            }
        }
    }
}
