/*
 * Real-name check from the user centre: submit sends the trimmed name and ID number through
 * UserRequest.verify, and the reply's code decides what happens. Code 1 closes the screen, code 2
 * puts an uncancellable view over it, and any other code leaves it as it is.
 */
package com.tellerel.sdk.ui.usercenter.verify

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 实名认证 from the user centre, with the same request and answers as the verify dialog.
 */
class KyzhVerifyActivity : KyzhBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_verify"))
        val etName: EditText = findViewById(CPResourceUtil.getId("etName"))
        val etNum: EditText = findViewById(CPResourceUtil.getId("etNum"))
        findViewById<TextView>(CPResourceUtil.getId("btSubmit")).setOnClickListener {
            // Trimming keeps spaces typed around the name or number out of the request.
            UserRequest.verify(this, etName.text.toString().trim(), etNum.text.toString().trim()) {
                if (it.code == 1) {
                    finish()
                } else if (it.code == 2) {
                    // Under age: the same uncancellable "no entry" view as the dialog's.
                    AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                        .setView(LayoutInflater.from(this).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_no_join_game"), null))
                        .setCancelable(false)
                        .show()
                }
            }
        }
    }
}
