/*
 * Checks the user centre's rows and its phone, email, password and real-name screens against the
 * test server. The open and next helpers from UserCenterTest start each screen. Each code-based
 * flow asks for a code, waits until the screen shows it was sent, reads it back with
 * server.sentCode and submits it. bindEmail is shared because unbinding needs a bound address
 * first. Success is judged by the screen finishing, a toast, or stored state such as
 * IDCARD_VERIFY.
 */
package com.tellerel.sdk.usercenter

import android.view.View
import android.widget.TextView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.ui.usercenter.KyzhUserCenterActivity
import com.tellerel.sdk.ui.usercenter.email.bind.KyzhBindEmailActivity
import com.tellerel.sdk.ui.usercenter.email.unbind.KyzhUnbindemailActivity
import com.tellerel.sdk.ui.usercenter.password.KyzhChangePasswordActivity
import com.tellerel.sdk.ui.usercenter.phone.unbind.KyzhUnbindphoneActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J20–J26: the user centre and its account-security screens against the stand-in. */
class AccountSecurityTest : UserCenterTest() {

    /**
     * Reads the infoEdit label inside an InfoView row, which names the action the row offers.
     */
    private fun KyzhUserCenterActivity.row(name: String) =
        v<InfoView>(name).findViewById<TextView>(CPResourceUtil.getId("infoEdit")).text.toString()

    private fun bindEmail(email: String): KyzhBindEmailActivity {
        val screen = open<KyzhBindEmailActivity>()
        screen.type("etEmail", email)
        screen.click("tvGetCode")
        idleUntil { screen.text("tvGetCode").startsWith("验证码已发送") }
        screen.submitCode("etPhoneCode", server.sentCode(email))
        // rev_login_success becomes visible once the binding has succeeded.
        idleUntil { screen.v<View>("rev_login_success").visibility == View.VISIBLE }
        return screen
    }

    @Test
    fun userCentreRowsFollowWhatIsBound() {
        login()
        var centre = open<KyzhUserCenterActivity>()
        // Before anything is bound, the phone and email rows offer 绑定 and verification offers 去认证.
        // Once bindPhone has run, the phone row offers 解绑.
        idleUntil { centre.row("infoPhone") == "绑定" }
        assertEquals("绑定", centre.row("infoEmail"))
        assertEquals("去认证", centre.row("infoVerify"))
        val phone = bindPhone()
        centre = open<KyzhUserCenterActivity>()
        idleUntil { centre.row("infoPhone") == "解绑" }
        centre.v<InfoView>("infoPhone").findViewById<View>(CPResourceUtil.getId("infoEdit")).performClick()
        val unbind = centre.next<KyzhUnbindphoneActivity>()
        // Clicking the unbind action passes the bound number to the unbind screen as its phone
        // extra.
        assertEquals(phone, unbind.intent.getStringExtra("phone"))
    }

    @Test
    fun bindPhoneWithTheSentCode() {
        login()
        bindPhone()
        assertEquals("绑定成功", latestToast())
    }

    @Test
    fun unbindPhoneWithTheSentCode() {
        login()
        val phone = bindPhone()
        val screen = open<KyzhUnbindphoneActivity>("phone" to phone)
        screen.click("tvGetCode")
        idleUntil { screen.text("tvGetCode").startsWith("验证码已发送") }
        screen.submitCode("etPhoneCode", server.sentCode(phone), "1")
        idleUntil { screen.isFinishing }
        assertEquals("解绑成功", latestToast())
    }

    @Test
    fun bindEmailWithTheSentCode() {
        login()
        val screen = bindEmail(uniqueName() + "@mail.example")
        screen.click("bt1")
        assertTrue(screen.isFinishing)
    }

    @Test
    fun unbindEmailWithTheSentCode() {
        login()
        val email = uniqueName() + "@mail.example"
        bindEmail(email)
        val screen = open<KyzhUnbindemailActivity>("email" to email)
        screen.click("tvGetCode")
        // This screen is awaited through its sessionId becoming non-empty rather than through its
        // button label.
        idleUntil { screen.sessionId.isNotEmpty() }
        screen.submitCode("etEmailCode", server.sentCode(email))
        idleUntil { screen.isFinishing }
        assertEquals("解绑成功", latestToast())
    }

    @Test
    fun unbindEmailScreenShowsAShortEmail() {
        assertEquals("解绑当前邮箱 a@b****", open<KyzhUnbindemailActivity>("email" to "a@b.cn").text("tvPhone"))
    }

    @Test
    fun changePasswordWithTheSentCode() {
        val user = login()
        val phone = bindPhone()
        val screen = open<KyzhChangePasswordActivity>("phone" to phone)
        assertEquals(phone, screen.text("tvPhone"))
        screen.click("tvGetCode")
        // This screen confirms the sent code with a toast instead of its label.
        idleUntil { latestToast() == "发送成功" }
        screen.type("etPassword", "newpass2")
        screen.submitCode("etPhoneCode", server.sentCode(phone))
        idleUntil { screen.isFinishing }
        var ok = false
        // A login with the new password proves the change reached the server.
        LoginRequest.accountLogin(game, user, "newpass2") { ok = it }
        idleUntil { ok }
    }

    @Test
    fun verifyAnAdultAndRefuseAMinor() {
        login()
        val screen = open<KyzhVerifyActivity>()
        // A birth date ten years back, in yyyyMMdd form, placed between 110101 and 1234 gives an
        // 18-character ID number whose holder is a minor.
        val child = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE)
        screen.type("etName", "张三")
        screen.type("etNum", "110101${child}1234")
        screen.click("btSubmit")
        val loading = ShadowDialog.getLatestDialog()
        // The refusal shows a new dialog after the loading one, while the screen stays open and
        // the player stays unverified.
        idleUntil { ShadowDialog.getLatestDialog().let { it !== loading && it.isShowing } }
        assertFalse(screen.isFinishing)
        assertFalse(KyzhSpDatas.IDCARD_VERIFY)
        // An ID number with a 1990 birth date belongs to an adult, so the screen finishes and the
        // verification is stored.
        screen.type("etNum", "110101199001011234")
        screen.click("btSubmit")
        idleUntil { screen.isFinishing }
        assertTrue(KyzhSpDatas.IDCARD_VERIFY)
    }
}
