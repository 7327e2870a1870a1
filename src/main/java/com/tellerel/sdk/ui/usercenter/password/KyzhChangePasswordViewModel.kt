/*
 * Holds the change-password form's phone, code and password as LiveData and runs a resend
 * countdown. startTimer launches a coroutine whose ticks reach the main thread through a Handler,
 * which writes them into time.
 */
package com.tellerel.sdk.ui.usercenter.password

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhChangePasswordViewModel : ViewModel() {
    val phone by lazy { MutableLiveData<String>().apply { value = "" } }

    fun setPhone(s: String) {
        phone.value = s
    }

    val code by lazy { MutableLiveData<String>().apply { value = "" } }
    val password by lazy { MutableLiveData<String>().apply { value = "" } }

    val time by lazy { MutableLiveData<Int>().apply { value = 0 } }
    private var job: Job? = null
    /**
     * A Handler built with no Looper binds to the looper of the thread that creates the ViewModel,
     * so handleMessage can set time.value directly there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }

    // Counts down from 59 to 0, posting one value per second to the handler
    fun startTimer() {
        job = GlobalScope.launch {
            for (i in 0 until 60) {
                handler.sendMessage(Message().apply {
                    what = 0
                    // i = 0 posts 59 and i = 59 posts 0, so observers see 60 values ending at
                    // zero.
                    arg1 = 59 - i
                })
                delay(1000)
            }
            cancel()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any pending ticks once the ViewModel is cleared.
        job?.cancel()
    }
}
