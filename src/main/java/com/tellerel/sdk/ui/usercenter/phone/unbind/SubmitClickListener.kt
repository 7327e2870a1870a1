package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.view.View

import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.usercenter.postValue
import com.tellerel.sdk.utils.toast

/**
 * Unbinds the phone with the SMS code; on success the screen closes and the user centre reloads.
 */
internal class SubmitClickListener(private val activity: KyzhUnbindphoneActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        postValue(
            activity, KyzhHttpUrl.unbindPhone,
            "phone" to activity.phone,
            "code" to activity.etPhoneCode.text.toString(),
            "sessionid" to activity.sessionId
        ) {
            toast(message)
            activity.finish()
        }
    }
}
