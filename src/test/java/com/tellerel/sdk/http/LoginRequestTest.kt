/*
 * Checks the login, registration and SMS login requests. Each test adds an account or phone on the
 * server and calls a request with the game screen. It then waits on the request's callback or
 * stored data and checks the toast and the values kept in KyzhSpDatas. Input checks that fail
 * before any request show a toast and open no dialog.
 */
package com.tellerel.sdk.http

import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.http.request.SmsRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The login and SMS requests against the game-platform server stand-in (issue 3). */
class LoginRequestTest : SdkTest() {

    /** A login opens the account chooser, whose list loads behind a loading dialog: wait for both to settle. */
    private fun chooserLoaded() = idleUntil { ShadowDialog.getShownDialogs().count { it.isShowing } == 1 }

    @Test
    fun accountLoginStoresTokenUidAndUserName() {
        val user = uniqueName()
        // addAccount returns the uid that the login must store.
        val uid = server.addAccount(user, "secret1")
        initSdk()
        var ok: Boolean? = null
        LoginRequest.accountLogin(game, user, "secret1") { ok = it }
        idleUntil { ok != null }
        chooserLoaded()
        assertEquals(listOf(true, uid, user), listOf(ok, KyzhSpDatas.uid, KyzhSpDatas.USERNAME))
        // A successful login stores the same non-empty token in TOKEN and in PRE_TOKEN.
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty() && KyzhSpDatas.TOKEN == KyzhSpDatas.PRE_TOKEN)
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        val user = uniqueName()
        server.addAccount(user, "secret1")
        initSdk()
        var ok: Boolean? = null
        LoginRequest.accountLogin(game, user, "wrong") { ok = it }
        idleUntil { ok != null }
        // A refused login reports false, shows the server's message and leaves TOKEN empty.
        assertEquals(listOf(false, "用户名或密码错误", ""), listOf(ok, latestToast(), KyzhSpDatas.TOKEN))
    }

    @Test
    fun registerIsRefusedBeforeAnyRequestThenRegisters() {
        initSdk()
        val user = uniqueName()
        LoginRequest.accountRegister(game, user, "pw1", "pw2")
        assertEquals("两次输入密码不一致", latestToast())
        LoginRequest.accountRegister(game, user, "pw1", "")
        assertEquals("请检查是否有未填写的项", latestToast())
        // Neither refusal opened a dialog.
        assertNull(ShadowDialog.getLatestDialog())
        LoginRequest.accountRegister(game, user, "pw1", "pw1")
        // A matching registration logs the new account in and stores its name.
        idleUntil { KyzhSpDatas.USERNAME == user }
        chooserLoaded()
        assertEquals("登录成功", latestToast())
    }

    @Test
    fun smsWithEmptyPhoneIsRefusedAndPhoneLoginTakesTheSentCode() {
        initSdk()
        SmsRequest.sendSms(game, "", SmsRequest.LOGIN_BY_PHONE) {}
        assertEquals("请输入手机号", latestToast())
        assertNull(ShadowDialog.getLatestDialog())
        // 138 followed by eight digits taken from the clock and padded with zeros: nanoTime ending
        // in 56789012 gives 13856789012, and a remainder of 4321 gives 13800004321.
        val phone = "138" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        var session: String? = null
        SmsRequest.sendSms(game, phone, SmsRequest.LOGIN_BY_PHONE) { session = it }
        idleUntil { session != null }
        var code = 0
        // The code is read from the server for this phone and paired with the session from
        // sendSms; a callback value of 1 marks success.
        LoginRequest.smsLogin(game, phone, server.sentCode(phone)!!, session!!) { code = it }
        idleUntil { code == 1 }
        assertEquals(listOf(phone, "登录成功"), listOf(KyzhSpDatas.USERNAME, latestToast()))
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty())
    }
}
