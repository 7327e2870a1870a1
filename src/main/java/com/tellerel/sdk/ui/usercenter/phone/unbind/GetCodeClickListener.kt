package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.view.View

import com.tellerel.sdk.http.request.SmsRequest

/**
 * Sends the unbind SMS to the bound phone; SendCodeCallback keeps the session and counts down.
 */
internal class GetCodeClickListener(private val activity: KyzhUnbindphoneActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        SmsRequest.sendSms(activity, activity.phone, SmsRequest.UNBIND) { SendCodeCallback(activity)(it.orEmpty()) }
    }
}
