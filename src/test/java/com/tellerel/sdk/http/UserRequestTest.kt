/*
 * Checks the two ways a request through the SDK's user request layer can end badly. A refusal from
 * the server reaches the caller as a toast, while a failed connection shows an error dialog after
 * the loading dialog closes. Both tests start the SDK through the shared base class, drive a
 * screen or a dialog, and wait with idleUntil for the answer that arrives later.
 */
package com.tellerel.sdk.http

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showVerify
import com.tellerel.sdk.ui.usercenter.about.KyzhServiceActivity
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Issue 5: how UserRequest's callers see a refused request and a failed one (the jobs are tested by their screens' areas). */
class UserRequestTest : SdkTest() {

    @Test
    fun codeNotOneToastsTheServerMessage() {
        initSdk()
        screen(KyzhCouponActivity::class.java)
        // Opening the coupon screen before any login gets a refusal, and the toast shows that
        // refusal's message.
        idleUntil { latestToast() == "登录已失效,请重新登录" }

        login()
        showVerify(game)
        val form = ShadowDialog.getLatestDialog()
        // Only a three-digit ID number is typed and no name is given, so the request is refused.
        // The form stays open and the player is not marked verified.
        form.findViewById<EditText>(CPResourceUtil.getId("etNum")).setText("123")
        form.findViewById<View>(CPResourceUtil.getId("btSubmit")).performClick()
        idleUntil { latestToast() == "请输入正确的姓名和身份证号" }
        assertTrue(form.isShowing)
        assertFalse(KyzhSpDatas.IDCARD_VERIFY)
    }

    @Test
    fun failedRequestShowsTheExceptionDialog() {
        initSdk()
        // Port 1 on the loopback address accepts no connection, so every request the service
        // screen sends fails.
        KyzhSpDatas.BASEURL = "http://127.0.0.1:1/"
        screen(KyzhServiceActivity::class.java)
        idleUntil { shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title == "UnKnown" }
        // Shown dialogs are listed in the order they appeared, so the loading dialog must be
        // closed and the error dialog after it still showing.
        assertEquals(listOf(false, true), ShadowDialog.getShownDialogs().map { it.isShowing }) // loading closed
    }
}
