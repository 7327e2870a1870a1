/*
 * Binds an email address to the account by means of a code sent to that address. onCreate gets the
 * ViewModel, finds the views, wires the clicks in initView and then registers the observers in
 * initData. Sending a code stores the returned session id and starts the ViewModel's timer. Its
 * time values drive the countdown label, and submitting passes the email, the code and that stored
 * session id. The ViewModel's state value switches between the form and the success panel, and the
 * done button closes the screen.
 */
package com.tellerel.sdk.ui.usercenter.email.bind

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhBindEmailActivity : KyzhBaseActivity() {
    private lateinit var viewModel: KyzhBindEmailViewModel
    private lateinit var tvGetCode: TextView
    private lateinit var rev_login_success: RelativeLayout
    private lateinit var rev_login: RelativeLayout
    private lateinit var etEmail: EditText
    private lateinit var etPhoneCode: EditText
    private lateinit var btSubmit: Button
    private lateinit var btDone: Button
    /**
     * Stays empty until a code has been sent, so a submit made before that passes an empty session
     * id.
     */
    internal var sessionId = ""
    /**
     * Serves as both the Context and the LifecycleOwner, so the observers stop when this activity
     * is destroyed.
     */
    internal val context = this

    private fun initData() {
        // Only a value of 0 re-enables sending. Any other value, for example 5, shows "(5)" in the
        // label and blocks clicks, and a null value shows "(null)".
        viewModel.time.observe(context, Observer { num ->
            if (num != null && num == 0) {
                tvGetCode.text = "发送验证码"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = "验证码已发送($num)"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                tvGetCode.isClickable = false
            }
        })
        // A null value leaves both panels as they are.
        viewModel.state.observe(context, Observer {
            if (it != null) {
                if (it) {
                    rev_login_success.visibility = View.VISIBLE
                    rev_login.visibility = View.GONE
                } else {
                    rev_login_success.visibility = View.GONE
                    rev_login.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initView() {
        tvGetCode.setOnClickListener {
            // the callback receives the session id of the sent code
            viewModel.sendCode(context, etEmail.text.toString()) {
                sessionId = this
                viewModel.startTimer()
            }
        }
        btSubmit.setOnClickListener {
            // Uses whichever session id the most recent send stored.
            viewModel.bindEmail(context, etEmail.text.toString(), etPhoneCode.text.toString(), sessionId)
        }
        btDone.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_bindemail"))
        // NewInstanceFactory creates the ViewModel through its no-argument constructor. The
        // ViewModel is kept in this activity's store, so it outlives configuration changes.
        viewModel = ViewModelProvider(context, ViewModelProvider.NewInstanceFactory()).get(KyzhBindEmailViewModel::class.java)
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        rev_login_success = findViewById(CPResourceUtil.getId("rev_login_success"))
        rev_login = findViewById(CPResourceUtil.getId("rev_login"))
        etEmail = findViewById(CPResourceUtil.getId("etEmail"))
        etPhoneCode = findViewById(CPResourceUtil.getId("etPhoneCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        btDone = findViewById(CPResourceUtil.getId("bt1"))
        initView()
        initData()
    }
}
