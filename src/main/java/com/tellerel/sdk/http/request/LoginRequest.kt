/*
 * Sends the SDK's four login and registration requests. Each method builds a map holding the
 * current time, the app id and an httpSign value, turns it into JSON with fastjson, passes the
 * JSON through aesEcb, and posts it with HttpQuery().loginResult to a KyzhHttpUrl endpoint. A
 * loading dialog opens before each request and is dismissed first in both callbacks. When the
 * response code is 1, each method writes the same token, verification flag, uid and user name into
 * KyzhSpDatas; for other codes it toasts the server message. The methods differ in their input
 * checks, in whether and when a listener is called, and in what is shown after success.
 */
package com.tellerel.sdk.http.request

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.AccountLogin
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.GlobalTips
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.data.APPID
import com.tellerel.sdk.dialog.showChooseAccountDialog
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.dismissRegisterPwdDialog
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.aesEcb
import com.tellerel.sdk.utils.httpSign
import com.tellerel.sdk.utils.time
import com.tellerel.sdk.utils.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LoginRequest {

    /**
     * Calls listener exactly once. It passes false on transport failure or an empty body, and
     * otherwise passes whether code equals 1. On success it also opens the account chooser.
     */
    fun accountLogin(
        context: Activity,
        userName: String, password: String,
        listener: (Boolean) -> Unit
    ) {
        loadingStart(context, GlobalTips.LOGIN)
        val map = hashMapOf(
            "user_name" to userName,
            "passwd" to password,
            "time" to time,
            "appid" to context.APPID,
            "sign" to httpSign(userName, password, context.APPID)
        )
        // The JSON string of the whole map goes through aesEcb, and that output is the only
        // payload handed to loginResult.
        val json = JSONObject.toJSONString(map)
        val aesEcb = aesEcb(json)
        HttpQuery().loginResult(KyzhHttpUrl.accountLogin, aesEcb).enqueue(object : Callback<Code<AccountLogin>> {
            override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
                dismissLoadingDialog()
                showExceptionDialog(context,"UnKnown",t.toString()) {}
                listener.invoke(false)
            }

            override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
                dismissLoadingDialog()
                // Retrofit also delivers HTTP error statuses to onResponse, with a null body. Such
                // a response ends as false here, and the apply block below is skipped.
                if (response.body() == null) {
                    listener.invoke(false)
                }
                response.body()?.apply {
                    // The listener runs before the fields below are written, so anything it
                    // triggers that reads KyzhSpDatas still sees the previous session values.
                    listener.invoke(this.code == 1)
                    if (this.code == 1) {
                        // TOKEN and PRE_TOKEN both receive the same token. IDCARD_VERIFY is true
                        // only when idcard_verify is exactly 1, so 0 or 2 give false, and
                        // showVerify copies that result.
                        KyzhSpDatas.TOKEN = data.token
                        KyzhSpDatas.PRE_TOKEN = data.token
                        KyzhSpDatas.IDCARD_VERIFY = data.idcard_verify == 1
                        KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY
                        KyzhSpDatas.uid = data.uid
                        KyzhSpDatas.USERNAME = data.user_name
                        showChooseAccountDialog(context, context)
                    } else {
                        toast(message)
                    }
                }
            }
        })
    }

    /**
     * Takes no listener, so its outcome shows only as toasts and, on success, as closing the
     * registration dialog and opening the account chooser. The checks run in order: with an empty
     * field and mismatched passwords, only the empty-field toast appears, and no request is sent
     * in either case.
     */
    fun accountRegister(
        context: Activity,
        userName: String, password: String,rePassword:String
    ) {
        if (userName.isEmpty() || password.isEmpty() || rePassword.isEmpty()){
            toast("请检查是否有未填写的项")
        }else if (password.compareTo(rePassword)!=0){
            toast("两次输入密码不一致")
        }else{
            loadingStart(context, GlobalTips.LOGIN)
            val map = hashMapOf(
                "user_name" to userName,
                "passwd" to password,
                "repasswd" to rePassword,
                "time" to time,
                "appid" to context.APPID,
                "member_id" to KyzhSpDatas.CHANNEL_ID,
                "sign" to httpSign(userName, password,rePassword, context.APPID, KyzhSpDatas.CHANNEL_ID)
            )
            val json = JSONObject.toJSONString(map)
            val aesEcb = aesEcb(json)
            HttpQuery().loginResult(KyzhHttpUrl.accountRegister, aesEcb).enqueue(object : Callback<Code<AccountLogin>> {
                // A network failure only shows the exception dialog. No caller is notified, since
                // this method has no listener.
                override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
                    dismissLoadingDialog()
                    showExceptionDialog(context,"UnKnown",t.toString()) {}
                }

                override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
                    dismissLoadingDialog()
                    if (response.body() == null) {
                        toast("登录失败")
                    }
                    response.body()?.apply {
                        if (this.code == 1) {
                            KyzhSpDatas.TOKEN = data.token
                            KyzhSpDatas.PRE_TOKEN = data.token
                            KyzhSpDatas.IDCARD_VERIFY = data.idcard_verify == 1
                            KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY
                            KyzhSpDatas.uid = data.uid
                            KyzhSpDatas.USERNAME = data.user_name
                            toast("登录成功")
                            dismissRegisterPwdDialog()
                            showChooseAccountDialog(context, context)
                        } else {
                            toast(message)
                        }
                    }
                }
            })
        }



    }
    /**
     * Logs in by uid alone, with no input check and no follow-up dialog. Unlike accountLogin, the
     * listener is called only after KyzhSpDatas is updated, so it can read the new token. Codes
     * other than 1 toast the message and report false.
     */
    fun appLogin(
        context: Activity,
        uid:String,
        listener: (Boolean) -> Unit
    ) {
        loadingStart(context, GlobalTips.LOGIN)
        val map = hashMapOf(
            "uid" to uid,
            "time" to time,
            "appid" to context.APPID,
            "sign" to httpSign(uid, context.APPID)
        )
        val json = JSONObject.toJSONString(map)
        val aesEcb = aesEcb(json)
        HttpQuery().loginResult(KyzhHttpUrl.appLogin, aesEcb).enqueue(object : Callback<Code<AccountLogin>> {
            override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
                dismissLoadingDialog()
                showExceptionDialog(context,"UnKnown",t.toString()) {}
                listener.invoke(false)
            }

            override fun onResponse(call: Call<Code<AccountLogin>>, response: Response<Code<AccountLogin>>) {
                dismissLoadingDialog()
                if (response.body() == null) {
                    listener.invoke(false)
                }
                response.body()?.apply {
                    if (this.code == 1) {
                        KyzhSpDatas.TOKEN = data.token
                        KyzhSpDatas.PRE_TOKEN = data.token
                        KyzhSpDatas.IDCARD_VERIFY = data.idcard_verify == 1
                        KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY
                        KyzhSpDatas.uid = data.uid
                        KyzhSpDatas.USERNAME = data.user_name
                        listener.invoke(true)
                    } else {
                        toast(message)
                        listener.invoke(false)
                    }
                }
            }
        })
    }
    /**
     * Checks phone, then code, then sessionid, and stops at the first empty one with a toast and
     * no request. The listener runs only on success and receives this.code, which is always 1
     * there. Failures, empty bodies and other codes are reported only by toasts or the exception
     * dialog.
     */
    fun smsLogin(
        context: Activity,
        phone:String,code:String,sessionid:String,
        listener: (Int) -> Unit
    ) {

        if (phone.isEmpty()){
            toast("手机号不能为空")
        }else if (code.isEmpty()){
            toast("验证码不能为空")
        }else if (sessionid.isEmpty()){
            toast("请获取验证码")
        }else {
            loadingStart(context, GlobalTips.LOGIN)
            val map = hashMapOf(
                "phone" to phone,
                "code" to code,
                "sessionid" to sessionid,
                "time" to time,
                "member_id" to KyzhSpDatas.CHANNEL_ID,
                "appid" to context.APPID,
                "sign" to httpSign(phone,sessionid, code, context.APPID, KyzhSpDatas.CHANNEL_ID)
            )
            val json = JSONObject.toJSONString(map)
            val aesEcb = aesEcb(json)
            HttpQuery().loginResult(KyzhHttpUrl.phoneLogin, aesEcb)
                .enqueue(object : Callback<Code<AccountLogin>> {
                    override fun onFailure(call: Call<Code<AccountLogin>>, t: Throwable) {
                        dismissLoadingDialog()
                        showExceptionDialog(context,"UnKnown",t.toString()) {}

                    }

                    override fun onResponse(
                        call: Call<Code<AccountLogin>>,
                        response: Response<Code<AccountLogin>>
                    ) {
                        dismissLoadingDialog()
                        // A null body gives a failure toast, and the apply block below then does
                        // nothing.
                        if (response.body() == null) {
                            toast("登录失败")
                        }
                        response.body()?.apply {
                            if (this.code == 1) {
                                KyzhSpDatas.TOKEN = data.token
                                KyzhSpDatas.PRE_TOKEN = data.token
                                KyzhSpDatas.IDCARD_VERIFY = data.idcard_verify == 1
                                KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY
                                KyzhSpDatas.uid = data.uid
                                KyzhSpDatas.USERNAME = data.user_name
                                toast("登录成功")
                                // The listener is invoked after the session fields and the success
                                // toast, so it sees the updated KyzhSpDatas values.
                                listener.invoke(this.code)
                            } else {
                                toast(message)
                            }
                        }
                    }
                })
        }

    }
}
