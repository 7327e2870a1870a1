/*
 * Holds login screen state as LiveData: the shown layout type, account login fields prefilled from
 * KyzhSpDatas, registration and phone login fields, and a verification code countdown. startTimer
 * runs a coroutine that posts each countdown value through a Handler, and the Handler writes it
 * into time. onCleared cancels that coroutine.
 */
package com.tellerel.sdk.ui.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import com.tellerel.sdk.data.KyzhSpDatas
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhLoginViewModel : ViewModel() {
    //登录界面类型
    val showLayoutType: MutableLiveData<Int> by lazy { MutableLiveData<Int>().apply { value = 0 } }

    //游客界面是否显示
    var isGuestViewShow = false

    //登录用户名
    val accountLoginUserName: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = KyzhSpDatas.USERNAME } }

    //登录密码
    val accountLoginPassword: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = KyzhSpDatas.PASSWORD } }

    //注册用户名
    val accountRegisterUserName: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" } }

    //注册密码
    val accountRegisterPassword: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" } }

    //注册二次密码
    val accountRegisterRePassword: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" } }

    //手机登录手机号
    val phoneLoginUserName: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" } }

    //手机登录验证码
    val phoneLoginCode: MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" } }

    //验证码计时器
    val time: MutableLiveData<Int> by lazy { MutableLiveData<Int>().apply { value = 0 } }

    /**
     * Created without a Looper argument, so it uses the creating thread's looper, and time is set
     * on that thread rather than on the coroutine's worker thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    time.value = msg.arg1
                }
            }
        }
    }

    /**
     * Keeps the latest countdown coroutine so onCleared can stop it.
     */
    private var job: Job? = null

    //清除账号登录用户名
    fun clearAccountLoginUserName() {
        accountLoginUserName.value = ""
    }

    //清除注册界面用户名
    fun clearAccountRegisterUserName() {
        accountRegisterUserName.value = ""
    }

    //清除手机号
    fun clearPhone() {
        phoneLoginUserName.value = ""
    }

    //设置登录界面类型
    fun setLayoutType(type: Int) {
        showLayoutType.value = type
    }

    override fun onCleared() {
        super.onCleared()
        // GlobalScope is not tied to this view model, so without this cancel the countdown would
        // keep posting after the screen is gone.
        job?.cancel()
    }

    fun startTimer() {
        job = GlobalScope.launch {
            (0 until 60).forEach {
                // Counts down: it = 0 gives 59 and it = 59 gives 0, so observers see 59 down to 0.
                val index = 59 - it
                handler.sendMessage(Message().apply {
                    what = 0
                    arg1 = index
                })
                // Each value is posted before its wait, so 0 arrives after about 59 seconds and
                // the loop ends about a second later.
                delay(1000)
            }
            this.cancel()
        }
    }


}
