/*
 * Confirms a rename by sending the trimmed name for the item's uid; when code is 1, it reloads the
 * account list into the adapter.
 */
package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.toast
import kotlin.jvm.internal.Ref

class UpdateNameClickListener(
    private val handler: UpdateNameHandler,
    private val et_userName: EditText,
    private val dialog: Ref.ObjectRef<AlertDialog>
) : View.OnClickListener {
    val item get() = handler.item
    val owner get() = handler.adapter

    override fun onClick(v: View) {
        // Characters at or below a space are trimmed from both ends.
        UserRequest.updateSmallName(
            et_userName.text.toString().trim { it <= ' ' },
            handler.item.uid
        ) {
            if (code == 1) {
                UserRequest.getSmallList(handler.adapter.mContext, true) {
                    handler.adapter.setData(this)
                    handler.adapter.notifyDataSetChanged()
                }
                // The dialog is dismissed as soon as the reload is requested, without waiting for
                // it; on any other code it stays open and the message is shown as a toast.
                dialog.element.dismiss()
            } else toast(message)
        }
    }
}
