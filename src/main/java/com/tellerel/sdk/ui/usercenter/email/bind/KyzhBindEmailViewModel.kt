/*
 * Holds the form state for binding an email address: the entered email and code, a success flag
 * and a seconds countdown. sendCode asks the server for a code and hands the reply's data to the
 * caller's callback. bindEmail then posts the email, the code and that session id, and sets state
 * to true on success. startTimer counts time down through a handler, and onCleared cancels the
 * countdown.
 */
package com.tellerel.sdk.ui.usercenter.email.bind

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.usercenter.KyzhCodeCallback
import com.tellerel.sdk.ui.usercenter.postValue
import com.tellerel.sdk.utils.HttpQuery
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhBindEmailViewModel : ViewModel() {
    val email by lazy { MutableLiveData<String>().apply { value = "" } }
    val code by lazy { MutableLiveData<String>().apply { value = "" } }
    val state by lazy { MutableLiveData<Boolean>().apply { value = false } }
    val time by lazy { MutableLiveData<Int>().apply { value = 0 } }
    /**
     * Coroutine steps post here instead of setting time directly, so the LiveData is written on
     * the thread whose looper built this handler.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }

    private var job: Job? = null

    fun bindSuccess() {
        state.value = true
    }

    /**
     * The reply's data is the session id of the code sent to [email].
     */
    fun sendCode(context: Activity, email: String, callback: String.() -> Unit) {
        HttpQuery().sendEmailCode(KyzhHttpUrl.sendEmailCode, email)
            .enqueue(KyzhCodeCallback(context) { data.callback() })
    }

    fun bindEmail(context: Activity, email: String, code: String, sessionId: String) {
        // The form key for the session id is lower-case "sessionid"; the success lambda is the
        // only path that flips state to true.
        postValue(context, KyzhHttpUrl.bindEmail, "email" to email, "code" to code, "sessionid" to sessionId) {
            bindSuccess()
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer() {
        // Sends 59, 58, … down to 0, one value per second, so time reaches 0 about 59 seconds
        // after the call.
        job = GlobalScope.launch {
            for (i in 0 until 60) {
                val msg = Message().apply {
                    what = 0
                    arg1 = 59 - i
                }
                handler.sendMessage(msg)
                delay(1000)
            }
            this.cancel()
        }
    }
}
