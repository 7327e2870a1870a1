/*
 * On click, sends the trimmed text of et_userName with owner.item's uid to
 * UserRequest.updateSmallName. The reply goes to an UpdateNameCallback, which reaches the dialog
 * through this listener.
 */
package com.tellerel.sdk.dialog

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.http.request.UserRequest
import kotlin.jvm.internal.Ref

class ConfirmClickListener(val owner: UpdateNameClickListener, val et_userName: EditText, val dialog: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {

    override fun onClick(v: View?) {
        UserRequest.updateSmallName(et_userName.text.toString().trim { it <= ' ' }, owner.item.uid,
                UpdateNameCallback(this))
    }
}
