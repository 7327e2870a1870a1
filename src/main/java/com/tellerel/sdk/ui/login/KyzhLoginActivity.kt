/*
 * Ties three panels to one KyzhLoginViewModel. Each EditText is bound both ways to a
 * MutableLiveData, showLayoutType picks the visible panel and time drives the code button. Buttons
 * read the current values and pass them to LoginRequest or SmsRequest, and the SMS send stores a
 * session id that phone login later sends with the code. onCreate must set the layout and the view
 * model before initView and initData, since both look up views and read viewModel.
 */
package com.tellerel.sdk.ui.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.dialog.showChooseAccountDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.SmsRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 登录界面: account login, register and phone login (layout types 0, 1, 2; extra "type" picks the
 * first). Every login ends in the account chooser, which closes this screen.
 */
class KyzhLoginActivity : KyzhBaseActivity() {
    /**
     * Set in onCreate; any use before that throws.
     */
    private lateinit var viewModel: KyzhLoginViewModel
    /**
     * Filled by the sendSms callback, with empty for null; phone login sends whatever it holds.
     */
    internal var sessionId = ""
    /**
     * The activity itself, used as the context for requests and as the lifecycle owner for
     * observers.
     */
    internal val context = this

    // The view model's value fills the field (prefill, clear buttons); typing goes back to it.
    private fun bind(id: String, data: MutableLiveData<String>) {
        val editText = findViewById<EditText>(CPResourceUtil.getId(id))
        data.observe(context, Observer {
            // Without this check, typing sets the value, the observer calls setText, the watcher
            // sets the value again, and the cycle repeats.
            if (it != editText.text.toString()) editText.setText(it)
        })
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // setValue must run on the main thread, which is where text watchers are called.
                data.value = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun click(id: String, listener: () -> Unit) =
        findViewById<View>(CPResourceUtil.getId(id)).setOnClickListener { listener() }

    private fun initView() {
        click("ivClearUserName") { viewModel.clearAccountLoginUserName() }
        click("ivClearRegUserName") { viewModel.clearAccountRegisterUserName() }
        click("ivClearPhone") { viewModel.clearPhone() }
        click("tvRegister") { viewModel.setLayoutType(1) }
        click("tvPhoneLogin") { viewModel.setLayoutType(2) }
        click("tvRegBack") { viewModel.setLayoutType(0) }
        click("tvPhoneBack") { viewModel.setLayoutType(0) }
        // LoginRequest opens the account chooser after an account login or a register.
        click("btLogin") {
            // orEmpty turns a value that was never set into an empty string rather than null.
            LoginRequest.accountLogin(context, viewModel.accountLoginUserName.value.orEmpty(),
                viewModel.accountLoginPassword.value.orEmpty()) {}
        }
        click("btRegister") {
            LoginRequest.accountRegister(context, viewModel.accountRegisterUserName.value.orEmpty(),
                viewModel.accountRegisterPassword.value.orEmpty(), viewModel.accountRegisterRePassword.value.orEmpty())
        }
        click("tvGetCode") {
            SmsRequest.sendSms(context, viewModel.phoneLoginUserName.value.orEmpty(), SmsRequest.LOGIN_BY_PHONE) {
                // Kept for btPhoneLogin, then the countdown that locks the button starts.
                sessionId = it.orEmpty()
                viewModel.startTimer()
            }
        }
        click("btPhoneLogin") {
            LoginRequest.smsLogin(context, viewModel.phoneLoginUserName.value.orEmpty(),
                viewModel.phoneLoginCode.value.orEmpty(), sessionId) {
                // Unlike the account buttons, phone login opens the chooser here in its callback.
                showChooseAccountDialog(context, context)
            }
        }
    }

    private fun initData() {
        // The index in this list equals the layout type: 0 account, 1 register, 2 phone.
        val panels = arrayOf("lin_account", "lin_register", "lin_phone").map { findViewById<View>(CPResourceUtil.getId(it)) }
        viewModel.showLayoutType.observe(context, Observer { type ->
            panels.forEachIndexed { i, panel -> panel.visibility = if (i == type) View.VISIBLE else View.GONE }
        })
        bind("etUserName", viewModel.accountLoginUserName)
        bind("etPassword", viewModel.accountLoginPassword)
        bind("etRegUserName", viewModel.accountRegisterUserName)
        bind("etRegPassword", viewModel.accountRegisterPassword)
        bind("etRegRePassword", viewModel.accountRegisterRePassword)
        bind("etPhone", viewModel.phoneLoginUserName)
        bind("etPhoneCode", viewModel.phoneLoginCode)
        val tvGetCode = findViewById<TextView>(CPResourceUtil.getId("tvGetCode"))
        viewModel.time.observe(context, Observer { num ->
            if (num == null || num == 0) {
                tvGetCode.text = "发送验证码"
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = "验证码已发送($num)"
                // E.g. time 42 shows 验证码已发送(42) and blocks resends until the count reaches 0.
                tvGetCode.isClickable = false
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"))
        viewModel = ViewModelProvider(context, ViewModelProvider.NewInstanceFactory()).get(KyzhLoginViewModel::class.java)
        // Set before initData observes it; LiveData hands its latest value to a new observer, so
        // the chosen panel still shows.
        viewModel.setLayoutType(intent.getIntExtra("type", 0))
        initView()
        initData()
    }
}
