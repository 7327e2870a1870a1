/*
 * Keeps the unbind screen's code text and a seconds countdown. startTimer launches a coroutine
 * that posts 59 down to 0 to a handler, one value per second, and the handler copies each value
 * into time. onCleared cancels the coroutine, so no more values arrive once the view model is
 * dropped.
 */
package com.tellerel.sdk.ui.usercenter.email.unbind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhUnbindemailViewModel : ViewModel() {
    val code by lazy { MutableLiveData<String>().apply { value = "" } }
    val time by lazy { MutableLiveData<Int>().apply { value = 0 } }
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }

    private var job: Job? = null

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer() {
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
