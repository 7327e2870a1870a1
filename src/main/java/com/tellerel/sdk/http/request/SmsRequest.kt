/*
 * Requests an SMS verification code for a phone number and reports the outcome through toasts and
 * a caller callback. sendSms rejects an empty number, shows a loading dialog, builds a signed
 * request and enqueues it asynchronously. Both Retrofit callbacks dismiss the dialog first. The
 * type constants fold several actions into three numeric values sent with the request.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.GlobalTips
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.time
import com.tellerel.sdk.utils.toast

object SmsRequest {
    /**
     * 短信类型 1注册或绑定 2登录、改密、找回密码或解绑 3手机号登录
     */
    val REGISTER = 1
    /**
     * Several names share one value, so the request does not show which of them a caller chose.
     */
    val BIND = 1
    val LOGIN = 2
    val CHANGE_PASSWORD = 2
    val FIND_PASSWORD = 2
    val UNBIND = 2
    val LOGIN_BY_PHONE = 3

    /**
     * The callback receives the server's data field as sessionId, which may be null. It runs only
     * when the response code is 1.
     */
    fun sendSms(context: Activity, phone: String, type: Int, callback:(sessionId:String?)->Unit) {
        if (phone.isEmpty()) {
            toast("请输入手机号")
            return
        }
        loadingStart(context, GlobalTips.SEND_SMS)
        // The signature is the md5 of one string made of phone, type, time and a fixed key in that
        // order. For example, phone "138" and type 2 begin it with "1382". The key is followed by
        // the time value.
        HttpQuery().sendSms(KyzhHttpUrl.sendSms, phone, time, type, md5(phone+type+time+"YOUR_SMS_SIGN_KEY"))
            .enqueue(object :Callback<Code<String>>{
                override fun onFailure(call: Call<Code<String>>, t: Throwable) {
                    dismissLoadingDialog()
                    // On a network or parsing failure only the exception text is shown, and the
                    // callback is never called.
                    showExceptionDialog(context, "UnKnown", t.toString()) { }
                }

                override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
                    dismissLoadingDialog()
                    // A missing body only shows a toast; the callback is not called.
                    response.body() ?: toast("发送失败")
                    response.body()?.let{
                        // Code 1 counts as success. The callback runs before the success toast,
                        // and any other code shows the server's message.
                        if (it.code==1){
                            callback.invoke(it.data)
                            toast("发送成功")
                        }else{
                            toast(it.message)
                        }
                    }
                }
            })
    }
}
