/*
 * Screen for unbinding the current email address. It shows the address partly hidden and hands the
 * get-code and submit buttons to listener objects. It leaves viewModel, tvGetCode, etEmailCode and
 * sessionId public, and SessionIdCallback writes sessionId and starts the timer through them. The
 * view model's time countdown drives the get-code label: 0 shows the send prompt and makes it
 * clickable, and any other value shows the remaining seconds and blocks clicks.
 */
package com.tellerel.sdk.ui.usercenter.email.unbind

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhUnbindemailActivity : KyzhBaseActivity() {
    lateinit var viewModel: KyzhUnbindemailViewModel
    lateinit var tvGetCode: TextView
    lateinit var etEmailCode: TextView
    private lateinit var tvEmail: TextView
    private lateinit var btSubmit: TextView

    var sessionId: String = ""//验证码回调sessionid
    var email: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_unbindemail"))
        // NewInstanceFactory builds the view model through its no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(KyzhUnbindemailViewModel::class.java)
        tvEmail = findViewById(CPResourceUtil.getId("tvPhone"))
        tvGetCode = findViewById(CPResourceUtil.getId("tvGetCode"))
        btSubmit = findViewById(CPResourceUtil.getId("btSubmit"))
        etEmailCode = findViewById(CPResourceUtil.getId("etEmailCode"))
        initData()
    }

    private fun initData() {
        // time starts at 0, so the label first shows the send prompt until a countdown begins.
        viewModel.time.observe(this, Observer {
            if (it == 0) {
                tvGetCode.text = "发送验证码"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                tvGetCode.isClickable = true
            } else {
                tvGetCode.text = "验证码已发送($it)"
                tvGetCode.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor_33")))
                tvGetCode.isClickable = false
            }
        })

        // A missing extra becomes an empty string, which the masking below turns into just ****.
        email = intent.getStringExtra("email") ?: ""
        // 隐藏邮箱中间部分
        tvEmail.text = "解绑当前邮箱 " + "${email.take(3)}****${email.drop(7)}"
        tvGetCode.setOnClickListener(TvGetCodeClickListener(this))

        btSubmit.setOnClickListener(BtSubmitClickListener(this))
    }
}
