package com.tellerel.sdk.ui.usercenter.email.unbind

import android.view.View

import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.usercenter.KyzhCodeCallback
import com.tellerel.sdk.utils.HttpQuery

/**
 * Sends a code to the bound e-mail address; SessionIdCallback keeps the session and counts down.
 */
class TvGetCodeClickListener(val activity: KyzhUnbindemailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        HttpQuery().sendEmailCode(KyzhHttpUrl.sendEmailCode, activity.email)
            .enqueue(KyzhCodeCallback(activity) { SessionIdCallback(this@TvGetCodeClickListener)(data) })
    }
}
