package com.tellerel.sdk.usercenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.ui.usercenter.phone.bind.KyzhBindphoneActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.robolectric.Shadows.shadowOf

/** Base of the user-centre tests: screens started by Intent and driven by their views. */
abstract class UserCenterTest : SdkTest() {

    inline fun <reified T : Activity> open(vararg extras: Pair<String, String>): T =
        open(Intent(game, T::class.java).apply { extras.forEach { putExtra(it.first, it.second) } })

    fun <T : Activity> open(intent: Intent): T =
        screen(Class.forName(intent.component!!.className) as Class<T>, intent).get()

    /** The screen the activity started last, opened. */
    fun <T : Activity> Activity.next(): T = open(shadowOf(this).nextStartedActivity)

    fun <T : View> Activity.v(name: String): T = findViewById(CPResourceUtil.getId(name))

    fun Activity.text(name: String) = v<TextView>(name).text.toString()

    fun Activity.type(name: String, text: String) = v<TextView>(name).setText(text)

    fun Activity.click(name: String) = v<View>(name).performClick()

    fun newPhone() = "13" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '0')

    /** Binds a new phone to the logged-in player on the bind screen, a wrong code first; returns it. */
    fun bindPhone(): String {
        val phone = newPhone()
        val screen = open<KyzhBindphoneActivity>()
        screen.type("etPhone", phone)
        screen.click("tvGetCode")
        idleUntil { latestToast() == "发送成功" }
        screen.submitCode("etPhoneCode", server.sentCode(phone))
        idleUntil { screen.isFinishing }
        return phone
    }

    /** A wrong code is refused with the server's message, then the code the stand-in sent is submitted. */
    fun Activity.submitCode(field: String, code: String, wrong: String = code + "9") {
        type(field, wrong)
        click("btSubmit")
        idleUntil { latestToast() == "验证码错误" }
        type(field, code)
        click("btSubmit")
    }
}
