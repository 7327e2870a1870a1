package com.tellerel.sdk.ui.usercenter

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.aesEcb
import com.tellerel.sdk.utils.httpSign
import com.tellerel.sdk.utils.time
import com.tellerel.sdk.utils.toast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Answer of the user-centre screens' requests, handled as LoginRequest does: the loading dialog
 * runs until the reply, a failure shows the exception dialog, code 1 runs [ok] and any other code
 * toasts the server's message.
 */
class KyzhCodeCallback<T>(private val context: Activity, private val ok: Code<T>.() -> Unit) : Callback<Code<T>> {

    init {
        loadingStart(context, "正在加载,请稍后......")
    }

    override fun onFailure(call: Call<Code<T>>, t: Throwable) {
        dismissLoadingDialog()
        showExceptionDialog(context, "UnKnown", t.toString()) {}
    }

    override fun onResponse(call: Call<Code<T>>, response: Response<Code<T>>) {
        dismissLoadingDialog()
        response.body()?.apply {
            if (code == 1) ok() else toast(message)
        }
    }
}

/**
 * Posts [fields] with the time and appid as the encrypted value, signed over the field values and
 * the appid, together with the player's token.
 */
fun postValue(context: Activity, url: String, vararg fields: Pair<String, String>, ok: Code<String>.() -> Unit) {
    val map = hashMapOf(
        *fields,
        "time" to time,
        "appid" to KyzhSpDatas.APP_ID,
        "sign" to httpSign(*fields.map { it.second }.toTypedArray(), KyzhSpDatas.APP_ID)
    )
    HttpQuery().stringResult(url, aesEcb(JSONObject.toJSONString(map)), KyzhSpDatas.TOKEN)
        .enqueue(KyzhCodeCallback(context, ok))
}
