/*
 * Holds the progress texts shown while logging in and while sending a code.
 */
package com.tellerel.sdk.data

object GlobalTips {
    const val LOGIN = "正在登录,请稍后......"
    const val SEND_SMS = "正在发送验证码......"
}
