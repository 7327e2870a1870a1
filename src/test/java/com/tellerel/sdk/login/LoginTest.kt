/*
 * Drives the login flows end to end through real views. It covers the login screen's account,
 * register and phone tabs, and the login dialogs reached from the home panel and from auto-login.
 * It also covers login through an installed platform app and the chooser and small-account screen
 * that pick which sub-account goes to the game. Extension helpers find views by resource name, and
 * dialogWith and chooser poll ShadowDialog until the wanted dialog shows, because each step
 * answers later. Each test compares what the AccountListener put in answers with the TOKEN and UID
 * then stored in KyzhSpDatas.
 */
package com.tellerel.sdk.login

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.data.appIsNotExist
import com.tellerel.sdk.dialog.dismissChooseAccountDialog
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.ui.update.Bjkyzh_SmallAccountNumber
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.KyzhLoginUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Login screen, login dialogs, account chooser, auto-login, app login and small accounts (issue 6). */
class LoginTest : SdkTest() {
    private val answers = ArrayList<String>()
    private val account = object : AccountListener {
        override fun success(token: String, uid: String) { answers.add("$token/$uid") }
        override fun error(error: String) { answers.add(error) }
    }

    /**
     * Looks a view up by resource name through CPResourceUtil. The cast to T is unchecked, so
     * asking for the wrong type fails where the view is used.
     */
    private fun <T : View> View.v(name: String): T = findViewById(CPResourceUtil.getId(name))
    private fun View.click(name: String) = v<View>(name).performClick()
    private fun View.text(name: String) = v<TextView>(name).text.toString()
    private fun View.type(name: String, text: String) = v<EditText>(name).setText(text)
    private val Activity.root: View get() = window.decorView
    /**
     * Using window!! makes a dialog without a window fail at once.
     */
    private val Dialog.root: View get() = window!!.decorView

    /** The newest showing dialog holding that view, once it is there. */
    private fun dialogWith(name: String, old: Dialog? = null): Dialog {
        var d: Dialog? = null
        idleUntil {
            // The search runs from the newest shown dialog backwards. The old argument skips a
            // dialog that already held the view, so a later dialog of the same kind can be
            // awaited.
            d = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it !== old && it.root.findViewById<View>(CPResourceUtil.getId(name)) != null }
            d != null
        }
        return d!!
    }

    /** The account chooser once its list is in; its rows as the list draws them. */
    private fun chooser(): Dialog = dialogWith("lvAccount").also { idleUntil { it.root.v<ListView>("lvAccount").adapter.count > 0 } }
    private fun Dialog.row(i: Int = 0): View = root.v<ListView>("lvAccount").let { it.adapter.getView(i, null, it) }

    private fun loginScreen(): KyzhLoginActivity {
        KyzhLib.startLogin(true, account)
        // startLogin starts the login screen from the game. Passing the intent it started gives
        // the built activity the same extras.
        return screen(KyzhLoginActivity::class.java, shadowOf(game).nextStartedActivity).get()
    }

    @Test
    fun accountLoginOnTheScreenThenTheChosenAccountGoesToTheGame() {
        val user = uniqueName()
        server.addAccount(user, "secret1")
        initSdk()
        // The stored name and password are what the screen fills into its fields, as the next
        // assertion shows.
        KyzhSpDatas.USERNAME = user
        KyzhSpDatas.PASSWORD = "secret1"
        val screen = loginScreen()
        assertEquals(user + "/secret1", screen.root.text("etUserName") + "/" + screen.root.text("etPassword"))
        screen.root.click("ivClearUserName")
        assertEquals("", screen.root.text("etUserName"))
        screen.root.type("etUserName", user)
        screen.root.click("btLogin")
        // Logging in opens the chooser, and picking the first row hands that account to the game.
        chooser().row().click("btn_login_xiaohao")
        idleUntil { answers.isNotEmpty() }
        assertEquals("${KyzhSpDatas.TOKEN}/${KyzhSpDatas.UID}", answers.single())
        // After choosing, UID differs from uid, and the login screen is finishing.
        assertTrue(KyzhSpDatas.UID != KyzhSpDatas.uid && screen.isFinishing)
    }

    @Test
    fun registerOnTheScreenChecksItsFields() {
        initSdk()
        val screen = loginScreen().root
        screen.click("tvRegister")
        assertEquals(View.VISIBLE, screen.v<View>("lin_register").visibility)
        val user = uniqueName()
        screen.type("etRegUserName", user)
        screen.type("etRegPassword", "pw1")
        // Mismatched passwords are refused first and an empty field second. Each case has its own
        // toast, and only the third try with matching passwords registers and opens the chooser.
        screen.type("etRegRePassword", "pw2")
        screen.click("btRegister")
        assertEquals("两次输入密码不一致", latestToast())
        screen.type("etRegRePassword", "")
        screen.click("btRegister")
        assertEquals("请检查是否有未填写的项", latestToast())
        screen.type("etRegRePassword", "pw1")
        screen.click("btRegister")
        chooser()
        // Registering stores the new name as the remembered user name.
        assertEquals(user, KyzhSpDatas.USERNAME)
    }

    @Test
    fun phoneLoginOnTheScreenWithTheSentCode() {
        initSdk()
        val screen = loginScreen().root
        screen.click("tvPhoneLogin")
        screen.click("tvGetCode")
        assertEquals("请输入手机号", latestToast())
        // The number is 139 plus eight digits taken from the clock and padded with zeros. For
        // example, a nanoTime ending in 4321 gives 13900004321, so repeated runs are unlikely to
        // reuse a number.
        val phone = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        screen.type("etPhone", phone)
        screen.click("tvGetCode")
        // The button's label changes once the code is sent, and server.sentCode then reads that
        // code back for the login.
        idleUntil { screen.text("tvGetCode").startsWith("验证码已发送") }
        screen.click("btPhoneLogin")
        assertEquals("验证码不能为空", latestToast())
        screen.type("etPhoneCode", server.sentCode(phone)!!)
        screen.click("btPhoneLogin")
        chooser()
        assertEquals("登录成功", latestToast())
    }

    @Test
    fun homePanelLogOutOpensTheLoginDialogWhichRegisters() {
        login()
        // Closes the chooser that login leaves open, so dialogWith finds only the dialogs this
        // test opens.
        dismissChooseAccountDialog()
        KyzhLib.logoutListener = object : LogoutListener {
            override fun success() { answers.add("out") }
            override fun error(msg: String) {}
        }
        // The path runs from the home panel to its logout button, then the login dialog, then its
        // register tab. Each dialog is awaited through a view that only it holds.
        game.showHomeDialog("sdf", game)
        dialogWith("logout").root.click("logout")
        dialogWith("btLogin").root.click("tvRegister")
        val register = dialogWith("btRegister").root
        val user = uniqueName()
        listOf("etRegUserName" to user, "etRegPassword" to "pw1", "etRegRePassword" to "pw1").forEach { register.type(it.first, it.second) }
        register.click("btRegister")
        chooser()
        // Logging out reports to logoutListener exactly once, and the registered name becomes the
        // stored user name.
        assertEquals(listOf("out", user), listOf(answers.single(), KyzhSpDatas.USERNAME))
        assertTrue(!ShadowDialog.getShownDialogs().any { it.isShowing && it.root.findViewById<View>(CPResourceUtil.getId("btRegister")) != null })
    }

    @Test
    fun autoLoginShowsThePlayerThenTheChooser() {
        val user = login()
        dismissChooseAccountDialog()
        // With the token cleared, startLoginDialog shows the stored player in the dialog that
        // holds lv_eatBeans.
        KyzhSpDatas.TOKEN = ""
        KyzhLib.startLoginDialog(true, account)
        assertEquals(user, dialogWith("lv_eatBeans").root.text("userName"))
        chooser().row().click("btn_login_xiaohao")
        idleUntil { answers.isNotEmpty() }
        assertEquals("${KyzhSpDatas.TOKEN}/${KyzhSpDatas.UID}", answers.single())
    }

    @Test
    fun autoLoginButtonOpensTheLoginDialog() {
        val user = login()
        val first = chooser()
        dismissChooseAccountDialog()
        KyzhSpDatas.TOKEN = ""
        KyzhLib.startLoginDialog(true, account)
        // The dialog's btPhoneLogin button opens the account login dialog, already filled with the
        // stored name.
        dialogWith("lv_eatBeans").root.click("btPhoneLogin")
        val dialog = dialogWith("btLogin").root
        assertEquals(user, dialog.text("etUserName"))
        dialog.type("etPassword", "secret1")
        dialog.click("btLogin")
        // Passing first keeps the chooser left over from login from being taken for the new one.
        dialogWith("lvAccount", first)
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty())
    }

    @Test
    fun autoLoginClosedWithBackOpensNoChooser() {
        login()
        dismissChooseAccountDialog()
        KyzhLib.startLoginDialog(true, account)
        dialogWith("lv_eatBeans").onBackPressed()
        val closed = System.currentTimeMillis()
        // Waits more than four seconds of real time, so any timer the dialog started has run
        // before checking that nothing is showing.
        idleUntil { System.currentTimeMillis() - closed > 4000 }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun appLoginThroughThePlatformApp() {
        // login returns the user name, and adding that name to the server again returns its uid.
        val uid = server.addAccount(login(), "secret1")
        KyzhSpDatas.PRE_TOKEN = ""
        KyzhSpDatas.TOKEN = ""
        val pm = shadowOf(game.packageManager)
        // Installs the platform package and its auth activity in the shadow package manager, so
        // loginByApp finds an app to start.
        pm.installPackage(PackageInfo().apply { packageName = "com.tellerel.gamebox" })
        pm.addActivityIfNotPresent(ComponentName("com.tellerel.gamebox", "com.tellerel.core.activities.AuthActivity"))
        KyzhLib.loginByApp(game)
        idleUntil { KyzhSpDatas.PACKAGE_NAME.isNotEmpty() }
        val started = shadowOf(game).nextStartedActivityForResult
        assertEquals("com.tellerel.core.activities.AuthActivity", started.intent.component!!.className)
        // Hands back the started request code with result code 100 and a uid extra, the way an
        // activity result would arrive.
        KyzhLoginUtils.getLoginByAppUid(game, started.requestCode, 100, Intent().putExtra("uid", uid), account)
        idleUntil { answers.isNotEmpty() }
        assertEquals("${KyzhSpDatas.TOKEN}/$uid", answers.single())
    }

    @Test
    fun appLoginWithoutThePlatformAppSaysSo() {
        initSdk()
        KyzhLib.startLoginDialog(true, account)
        // No platform app is installed here, so the login dialog shows an alert titled
        // appIsNotExist and starts no activity.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(appIsNotExist, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(null, shadowOf(game).nextStartedActivityForResult)
    }

    @Test
    fun chooserRenamesAndChoosesWithoutAStoredToken() {
        login()
        KyzhLib.startLogin(true, account)
        val chooser = chooser()
        chooser.row().click("updata_name")
        val rename = dialogWith("et_userName").root
        // The name is typed with spaces around it, and the row must show it trimmed.
        rename.type("et_userName", "  主号  ")
        rename.click("btn_bc")
        idleUntil { chooser.row().text("tv_smaName") == "主号" }
        // With the token cleared, choosing a row must still log in and store a new token before
        // the chooser closes.
        KyzhSpDatas.TOKEN = ""
        chooser.row().click("btn_login_xiaohao")
        idleUntil { answers.isNotEmpty() }
        assertEquals("${KyzhSpDatas.TOKEN}/${KyzhSpDatas.UID}", answers.single())
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty() && !chooser.isShowing)
    }

    @Test
    fun smallAccountScreenListsAddsRenamesAndChooses() {
        val user = login()
        dismissChooseAccountDialog()
        KyzhLib.startLogin(true, account)
        // startLogin runs first so the SDK holds the account listener the choice reports to.
        val controller = screen(Bjkyzh_SmallAccountNumber::class.java)
        val screen = controller.get().root
        val list = screen.v<ListView>("bjkyzh_myList")
        // Right after login the list holds one row, which shows the logged-in user's name.
        idleUntil { list.adapter.count == 1 }
        assertEquals(user, screen.text("tv_phoneNum"))
        screen.click("iv_add")
        dialogWith("btn_bc").root.apply { type("et_userName", " 小号2 ") }.click("btn_bc")
        idleUntil { list.adapter.count == 2 }
        list.adapter.getView(1, null, list).click("updata_name")
        dialogWith("btn_bc").root.apply { type("et_userName", "副号") }.click("btn_bc")
        // Waits for the renamed item as well as the count, because the list reloads after every
        // change.
        idleUntil { screen.v<ListView>("bjkyzh_myList").adapter.let { it.count == 2 && (it.getItem(1) as SmallBeanItem).user_name == "副号" } }
        val rows = screen.v<ListView>("bjkyzh_myList")
        rows.adapter.getView(1, null, rows).click("btn_login_xiaohao")
        // Choosing finishes the screen, and the answer is checked only after pause, stop and
        // destroy have run.
        idleUntil { controller.get().isFinishing }
        controller.pause().stop().destroy()
        assertEquals("${KyzhSpDatas.TOKEN}/${KyzhSpDatas.UID}", answers.single())
    }

    @Test
    fun smallAccountScreenLogOutReportsNoLogin() {
        login()
        dismissChooseAccountDialog()
        // The listener is set directly because no startLogin runs in this test.
        KyzhLib.accountListener = account
        val controller = screen(Bjkyzh_SmallAccountNumber::class.java)
        idleUntil { controller.get().root.v<ListView>("bjkyzh_myList").adapter.count == 1 }
        controller.get().root.click("tv_Cancellation")
        controller.pause().stop().destroy()
        assertEquals(KyzhLoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        // The log-out button starts the login screen, and after the screen is destroyed the
        // listener has received 登录失败 once.
        assertEquals("登录失败", answers.single())
    }

    @Test
    fun changeAccountSwitchesToAnotherSmallAccount() {
        play()
        val first = KyzhSpDatas.UID
        var added = false
        // Adds a second small account named B, so the chooser lists two rows.
        UserRequest.addSmallItem("B") { added = true }
        idleUntil { added }
        val changes = ArrayList<String>()
        val listener = object : ChangeAccountListener {
            override fun success(token: String, uid: String) { changes.add("$token/$uid") }
            override fun error(msg: String) { changes.add(msg) }
        }
        KyzhLib.changeAccount(true, listener)
        var list = dialogWith("lvAccount")
        idleUntil { list.root.v<ListView>("lvAccount").adapter.count == 2 }
        // Only the first row shows tv_loginGames.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.row(0).v<View>("tv_loginGames").visibility, list.row(1).v<View>("tv_loginGames").visibility))
        val second = (list.root.v<ListView>("lvAccount").adapter.getItem(1) as SmallBeanItem).uid
        // iv_more on the second row switches to that account. The listener gets the new token with
        // that uid, UID takes that uid, and the chooser closes.
        list.row(1).click("iv_more")
        idleUntil { changes.isNotEmpty() }
        assertEquals(listOf("${KyzhSpDatas.TOKEN}/$second", second), listOf(changes.single(), KyzhSpDatas.UID))
        assertTrue(!list.isShowing)

        // After log-out, changeAccount opens a new chooser, awaited past the old one, and picking
        // the first row brings back the first uid with a fresh token.
        KyzhLib.logOut(object : LogoutListener { override fun success() {}; override fun error(msg: String) {} })
        KyzhLib.changeAccount(true, listener)
        list = dialogWith("lvAccount", list)
        idleUntil { list.root.v<ListView>("lvAccount").adapter.count == 2 }
        list.row(0).click("iv_more")
        idleUntil { changes.size == 2 }
        assertEquals(listOf("${KyzhSpDatas.TOKEN}/$first", first), listOf(changes[1], KyzhSpDatas.UID))
        assertTrue(KyzhSpDatas.TOKEN.isNotEmpty())
    }
}
