/*
 * Changes the password after an SMS check. The phone comes from the "phone" extra into the view
 * model, and the send-code button keeps the session id that SmsRequest returns. Submit posts the
 * phone, code, session id and new password through postValue, then toasts and closes on success.
 * The view model's time value sets the send button's label and whether it can be tapped.
 */
package com.tellerel.sdk.ui.usercenter.password

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.ui.usercenter.postValue
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.toast

/**
 * 修改密码: an SMS code to the bound phone (the "phone" extra) and the new password.
 */
class KyzhChangePasswordActivity : KyzhBaseActivity() {
    private lateinit var viewModel: KyzhChangePasswordViewModel
    private lateinit var tvPhone: TextView
    private lateinit var tvGetCode: TextView
    private lateinit var etPhoneCode: EditText
    private lateinit var etPassword: EditText
    private lateinit var btSubmit: TextView
    /**
     * Filled only by a send-code reply, and a null id is stored as empty; submitting before any
     * reply posts an empty session id.
     */
    private var sessionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_changepassword"))
        // NewInstanceFactory builds the view model with its no-argument constructor, and the
        // provider returns the same instance for as long as this activity's ViewModelStore lives.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KyzhChangePasswordViewModel::class.java)
        tvPhone = findViewById(CPResourceUtil.getId("tvPhone"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        etPassword = findViewById(CPResourceUtil.getId("etPassword"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        viewModel.setPhone(intent.getStringExtra("phone") ?: "")
        tvPhone.text = viewModel.phone.value
        // Zero means no countdown, so the button reads 发送验证码 and can be tapped; any other value,
        // for example 45, shows 验证码已发送(45) and blocks taps.
        viewModel.time.observe(this, Observer {
            if (it == 0) {
                tvGetCode.text = "发送验证码"
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = "验证码已发送($it)"
                tvGetCode.isClickable = false
            }
        })
        tvGetCode.setOnClickListener {
            // The timer starts only inside the success callback, so a failed send leaves the
            // button tappable.
            SmsRequest.sendSms(this, viewModel.phone.value.orEmpty(), SmsRequest.CHANGE_PASSWORD) {
                sessionId = it.orEmpty()
                viewModel.startTimer()
            }
        }
        btSubmit.setOnClickListener {
            postValue(
                this, KyzhHttpUrl.changeAccountPassword,
                "phone" to viewModel.phone.value.orEmpty(),
                "code" to etPhoneCode.text.toString(),
                "sessionid" to sessionId,
                "passwd" to etPassword.text.toString()
            ) {
                toast(message)
                finish()
            }
        }
    }
}
