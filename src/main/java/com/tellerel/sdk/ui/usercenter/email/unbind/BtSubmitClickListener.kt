package com.tellerel.sdk.ui.usercenter.email.unbind

import android.view.View

import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.usercenter.postValue
import com.tellerel.sdk.utils.toast

/**
 * Unbinds the e-mail address with the code sent to it; on success the screen closes.
 */
class BtSubmitClickListener(private val activity: KyzhUnbindemailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        postValue(
            activity, KyzhHttpUrl.unBindEmail,
            "email" to activity.email,
            "code" to activity.etEmailCode.text.toString(),
            "sessionid" to activity.sessionId
        ) {
            toast(message)
            activity.finish()
        }
    }
}
