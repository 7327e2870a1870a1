/*
 * Keeps a one-minute countdown. startTimer launches a coroutine that posts one message per second
 * to a Handler on the thread that built this ViewModel. The Handler copies the remaining seconds
 * into the time LiveData, whose value must be set on the main thread. onCleared cancels the
 * coroutine.
 */
package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhUnbindphoneViewModel : ViewModel() {

    val code: MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply { value = "" }
    }

    val time: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().apply { value = 0 }
    }

    private var job: Job? = null

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Only messages whose what is 0 update time.
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }


    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer() {
        job = GlobalScope.launch {
            // Sends 59 down to 0, one second apart, so time reaches 0 about 59 seconds after the
            // start.
            for (i in 0..59) {
                val message = Message()
                message.what = 0
                message.arg1 = 59 - i
                handler.sendMessage(message)
                delay(1000)
            }
            cancel()
        }
    }
}
