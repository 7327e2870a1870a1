/*
 * Handles the session string that comes back once a verification code is sent. invoke stores the
 * session in the activity's sessionId. It then starts a 60-second CountDownTimer that ticks every
 * second, shows the remaining seconds on the get-code view and blocks clicks. When the timer
 * finishes it restores the colour and clicks with a retry label.
 */
package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.os.CountDownTimer

import com.tellerel.sdk.utils.CPResourceUtil

/**
 * 接收验证码回调
 */
internal class SendCodeCallback(private val activity: KyzhUnbindphoneActivity) :
    Function1<String, Unit> {
    override fun invoke(session: String) {
        activity.sessionId = session
        val countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                // 计时完毕时触发
                activity.tvGetCode.text = "重新获取验证码!"
                activity.tvGetCode.setTextColor(
                    activity.resources.getColor(
                        CPResourceUtil.getColorId(
                            "textColor"
                        )
                    )
                )
                // Re-enabled here so the user can ask for another code.
                activity.tvGetCode.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // 计时过程显示
                activity.tvGetCode.text = "验证码已发送(" + millisUntilFinished / 1000 + ")"
                activity.tvGetCode.setTextColor(
                    activity.resources.getColor(
                        CPResourceUtil.getColorId(
                            "textColor_33"
                        )
                    )
                )
                activity.tvGetCode.isClickable = false
            }
        }
        countDownTimer.start()
        // Stored on the activity so onDestroy can cancel it.
        activity.countDownTimer = countDownTimer
    }
}
