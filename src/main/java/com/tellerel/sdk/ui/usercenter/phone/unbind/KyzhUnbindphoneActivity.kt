/*
 * Runs the phone-unbinding screen. onCreate inflates the layout and finds the code field, the
 * get-code label and the submit button by resource name, then initData reads the phone extra and
 * attaches click listeners that each receive this activity. Other classes in this package write
 * the internal fields directly: SendCodeCallback stores sessionId and countDownTimer here, and
 * onDestroy cancels that timer.
 */
package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhUnbindphoneActivity : KyzhBaseActivity() {

    private lateinit var viewModel: KyzhUnbindphoneViewModel

    /**
     * Stays empty when the intent carries no "phone" extra.
     */
    internal var phone: String = ""

    /**
     * Stays empty until SendCodeCallback stores the session it receives.
     */
    internal var sessionId: String = ""

    internal lateinit var etPhoneCode: TextView

    internal lateinit var tvGetCode: TextView

    private lateinit var btSubmit: TextView

    // The send-code countdown, stopped when the screen goes.
    internal var countDownTimer: CountDownTimer? = null

    private fun initData() {
        val stringExtra = intent.getStringExtra("phone")
        if (stringExtra != null) {
            this.phone = stringExtra
        }
        val sb = StringBuilder()
        // Needs a phone of at least seven characters, because a shorter or missing value makes
        // substring throw.
        sb.append(this.phone.substring(0, 3)).append("****")
        sb.append(this.phone.substring(7)).toString()
        // The listeners get the activity itself, so they can reach its internal views and fields.
        this.tvGetCode.setOnClickListener(GetCodeClickListener(this))
        this.btSubmit.setOnClickListener(SubmitClickListener(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindphone"))
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            KyzhUnbindphoneViewModel::class.java
        )
        // The views must be bound before initData runs, because it attaches listeners to them.
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        initData()

    }

    override fun onDestroy() {
        // Cancelling first stops onTick and onFinish from touching this activity's views after it
        // is destroyed.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
