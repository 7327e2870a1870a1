/*
 * Binds a phone number in two steps. The send-code button passes the typed number to SmsRequest
 * with the BIND purpose and keeps the session id it returns. The submit button posts the number,
 * the typed code and that session id through postValue, then toasts the server's message and
 * closes on success.
 */
package com.tellerel.sdk.ui.usercenter.phone.bind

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
 * 绑定手机: sends the bind SMS, then binds the phone with its code. The user centre reloads its
 * rows when it resumes.
 */
class KyzhBindphoneActivity : KyzhBaseActivity() {
    private lateinit var etPhone: EditText
    private lateinit var etPhoneCode: EditText
    private lateinit var tvGetCode: TextView
    private lateinit var btSubmit: TextView
    /**
     * Empty until a send-code reply arrives, so submitting before then posts an empty session id.
     */
    private var sessionId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindphone"))
        etPhone = findViewById(CPResourceUtil.getId("etPhone"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        tvGetCode.setOnClickListener {
            // No countdown guards this button, so each tap calls sendSms again and each reply
            // replaces sessionId.
            SmsRequest.sendSms(this, etPhone.text.toString(), SmsRequest.BIND) { sessionId = it.orEmpty() }
        }
        btSubmit.setOnClickListener {
            postValue(
                this, KyzhHttpUrl.bindPhone,
                "phone" to etPhone.text.toString(),
                "code" to etPhoneCode.text.toString(),
                "sessionid" to sessionId
            ) {
                toast(message)
                finish()
            }
        }
    }
}
