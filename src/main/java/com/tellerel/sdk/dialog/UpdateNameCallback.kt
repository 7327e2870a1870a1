/*
 * On code 1, reloads the small list through SmallListCallback and dismisses the dialog. Any other
 * code toasts the reply's message and leaves the dialog open.
 */
package com.tellerel.sdk.dialog

import com.tellerel.sdk.beans.AddSmall
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.toast

class UpdateNameCallback(val owner: ConfirmClickListener) : (AddSmall) -> Unit {
    override fun invoke(addSmall: AddSmall) {
     if (addSmall.code == 1) {
         val context = owner.owner.owner.mContext
         UserRequest.getSmallList(context, true, SmallListCallback(this))
       owner.dialog.element!!.dismiss()
     } else {
         toast(addSmall.message)
     }
    }
}
