/*
 * Exercises the SDK's public entry object. It covers init storing the game's keys and the server
 * address, login status and log-out, and the keep-login flag applied when the application
 * restarts. It also covers the real-name prompt on resume, user info and role reporting, and
 * preferences that outlast their instance. Each listener writes what it receives into answers, so
 * the tests can assert both the values and the order of callbacks. Most tests begin with the base
 * class's initSdk or login and wait with idleUntil, because answers come back on the main looper
 * after network calls.
 */
package com.tellerel.sdk.init

import android.app.AlertDialog
import android.widget.EditText
import com.tellerel.sdk.KyzhApplication
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.listener.initListener
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.atools.APreference
import com.tellerel.server.GameServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

class KyzhLibTest : SdkTest() {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty in every test.
     */
    private val answers = ArrayList<String>()
    private val account = object : AccountListener {
        override fun success(token: String, uid: String) { answers.add("$token/$uid") }
        override fun error(error: String) { answers.add("error") }
    }

    @Test
    fun initStoresTheGameAndShowsTheLoadingDialog() {
        var ok = false
        // This is the lambda form of the init listener, which receives a Boolean for success.
        KyzhLib.init(game, GameServer.APP_ID, GameServer.LOGIN_KEY, GameServer.PAY_KEY, true) { ok = it }
        idleUntil { ok }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf(GameServer.APP_ID, GameServer.LOGIN_KEY, GameServer.PAY_KEY, server.baseUrl()),
            listOf(KyzhSpDatas.APP_ID, KyzhSpDatas.LOGIN_KEY, KyzhSpDatas.PAY_KEY, KyzhSpDatas.BASEURL))
        // A second init with other keys must still answer success, and it replaces the stored app
        // id.
        KyzhLib.init(game, "other", "k", "p", false, object : initListener {
            override fun success() { answers.add("success") }
            override fun error() { answers.add("error") }
        })
        idleUntil { answers.isNotEmpty() }
        assertEquals(listOf("success"), answers)
        assertEquals("other", KyzhSpDatas.APP_ID)
    }

    @Test
    fun loginStatusAndLogOut() {
        // Before login the status call reports error. After login it reports the stored TOKEN
        // together with the lowercase uid.
        KyzhLib.getLoginStatus(account)
        login()
        KyzhLib.getLoginStatus(account)
        assertEquals(listOf("error", "${KyzhSpDatas.TOKEN}/${KyzhSpDatas.uid}"), answers)
        KyzhLib.logOut(object : LogoutListener {
            override fun success() { answers.add("out") }
            override fun error(msg: String) { answers.add(msg) }
        })
        assertEquals("out", answers.last())
        // Joining the two values lets one assertion prove that both TOKEN and UID were emptied.
        assertEquals("", KyzhSpDatas.TOKEN + KyzhSpDatas.UID)
    }

    @Test
    fun startWithoutKeepLoginClearsTheToken() {
        initSdk()
        val app = RuntimeEnvironment.getApplication() as KyzhApplication
        // With keep-login true, rerunning the application's onCreate keeps the token and sets
        // channel 1 and author 0. With false, the same restart empties the token.
        KyzhLib.startLogin(true, account)
        KyzhSpDatas.TOKEN = "t1"
        app.onCreate()
        assertEquals("t1", KyzhSpDatas.TOKEN)
        assertEquals("1/0", KyzhSpDatas.CHANNEL_ID + "/" + KyzhSpDatas.AUTHOR)
        KyzhLib.startLogin(false, account)
        app.onCreate()
        assertEquals("", KyzhSpDatas.TOKEN)
    }

    @Test
    fun onResumeAsksForTheRealNameUntilVerified() {
        login()
        val logout = object : LogoutListener {
            override fun success() {}
            override fun error(msg: String) {}
        }
        val before = ShadowDialog.getLatestDialog()
        // A player who is logged in but not yet verified gets a new real-name dialog on resume.
        KyzhLib.onResume(game, logout)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(before, dialog)
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(CPResourceUtil.getId("etName")).setText("张三")
        dialog.findViewById<EditText>(CPResourceUtil.getId("etNum")).setText("110101199001011234")
        dialog.findViewById<android.view.View>(CPResourceUtil.getId("btSubmit")).performClick()
        idleUntil { KyzhSpDatas.IDCARD_VERIFY }
        // A valid name and an adult ID number close the dialog. After that, a second onResume
        // shows no further dialog, so the shown count stays the same.
        assertTrue(!dialog.isShowing)
        val shown = ShadowDialog.getShownDialogs().size
        KyzhLib.onResume(game, logout)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun getUserInfoAndPushRoleInfo() {
        initSdk()
        // Before login the role report fails, so the first answer starts with error.
        KyzhLib.pushRoleInfo("role", "c1", "1", "10", "s1", "server", roleListener())
        idleUntil { answers.isNotEmpty() }
        assertTrue(answers[0].startsWith("error"))
        answers.clear()
        login()
        // The uid is read right after login, so the assertion compares getUserInfo's answer with
        // the uid that login stored.
        val uid = KyzhSpDatas.uid
        KyzhLib.getUserInfo(object : UserInfoListener {
            override fun success(uid: String) { answers.add(uid) }
            override fun error(err: String) { answers.add("error") }
        })
        idleUntil { answers.isNotEmpty() }
        assertEquals(listOf(uid), answers)
        KyzhLib.pushRoleInfo("role", "c1", "1", "10", "s1", "server", roleListener())
        idleUntil { answers.size > 1 }
        assertEquals("pushed", answers[1])
    }

    private fun roleListener() = object : PushRoleListener {
        override fun success() { answers.add("pushed") }
        override fun error(msg: String) { answers.add("error $msg") }
    }

    @Test
    fun preferencesKeepValuesAcrossANewInstance() {
        KyzhSpDatas.USERNAME = "kept"
        KyzhSpDatas.AUTH_INTERVAL = 7L
        // A fresh init of the preference store under the same file name must still read what
        // KyzhSpDatas wrote. The keys 17 and sdk_auth_interval_48 are the ones USERNAME and
        // AUTH_INTERVAL are read back under.
        APreference.init(RuntimeEnvironment.getApplication(), "kyzhSdk")
        val userName by APreference("17", "")
        val interval by APreference("sdk_auth_interval_48", 0L)
        assertEquals("kept/7", "$userName/$interval")
    }
}
