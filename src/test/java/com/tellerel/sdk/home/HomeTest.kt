/*
 * Exercises the floating ball the SDK adds to game screens, the home panel it opens, and the
 * dialogs reached from that panel, all using server data. Tests log a player in and open a plain
 * Activity as the game screen through player or newGame. They click the ball to get the panel,
 * then follow clicks through dialogs found by the name of a view each contains. Lists are read
 * through their adapters, and idleUntil waits for asynchronous server replies before anything is
 * asserted. lastStarted pops started intents from the application's queue.
 */
package com.tellerel.sdk.home

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.beans.DataMessage
import com.tellerel.sdk.beans.ExerciseBeanItem
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.MyPopupBottom
import com.tellerel.sdk.floatingview.update.MyPopupWindowKotlin
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The floating ball, its home panel and the panel's dialogs (issue 7), against the server stand-in. */
class HomeTest : SdkTest() {
    private fun id(name: String) = CPResourceUtil.getId(name)
    private fun <T : View> Dialog.v(name: String): T = findViewById(id(name))
    private fun Dialog.list(name: String) = v<ListView>(name).adapter
    /**
     * getView with a null convertView inflates a fresh row, so clicks on it run the adapter's
     * handlers for item i even though the row is not in the list.
     */
    private fun Dialog.row(list: String, i: Int): View = v<ListView>(list).let { it.adapter.getView(i, null, it) }
    /**
     * Takes the newest dialog that is still showing and contains the named view. When the panel
     * and a child dialog are both showing, the child wins because it was shown later.
     */
    private fun dialogWith(name: String): Dialog =
        ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id(name)) != null }

    /**
     * Looks only at direct children of the content view and returns null when no ball was added.
     */
    private fun ball(a: Activity): CFloatingView? = a.findViewById<ViewGroup>(android.R.id.content)
        .let { c -> (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<CFloatingView>().firstOrNull() }

    /**
     * A plain Activity counts as a game screen, unlike the SDK's own activities.
     */
    private fun newGame(): ActivityController<Activity> = screen(Activity::class.java)

    /** A logged-in player with a chosen small account on a new game screen. */
    private fun player(): ActivityController<Activity> {
        play()
        return newGame()
    }

    /**
     * Throws if the ball is missing; the panel is recognised by its pop_group_todo_done view.
     */
    private fun panel(): Dialog {
        ball(player().get())!!.performClick()
        return dialogWith("pop_group_todo_done")
    }

    /**
     * Each call removes the intent it returns, so a polling idleUntil skips past any earlier
     * started activity.
     */
    private fun lastStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The ball is a static that outlives the test: it goes while its window is alive. */
    @Test
    fun ballOnlyOnGameScreensWhileLoggedIn() {
        initSdk()
        // The SDK is initialised but no one is logged in, so there is no ball.
        assertNull(ball(newGame().get()))
        val game = player()
        val b = ball(game.get())!!
        // Dragged right and let go, it snaps to the right side and hides half of itself.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            // Event times are 0 and y stays at 200, so only x moves.
            b.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200f, 0))
        }
        assertTrue(b.width > 0)
        // Snapping to the right edge with half the ball hidden: for a parent 720 wide and a ball
        // 120 wide, x is 720 - 60 = 660.
        assertEquals((b.parent as View).width - b.width / 2f, b.x)
        // The SDK's own coupon screen gets no ball even while a player is logged in.
        assertNull(ball(screen(KyzhCouponActivity::class.java).get()))
        KyzhLib.logOut(object : LogoutListener {
            override fun success() {}
            override fun error(msg: String) {}
        })
        game.pause()
        // After logout, pausing removes the ball and resuming does not bring it back.
        assertNull(ball(game.get()))
        assertNull(ball(game.resume().get()))
        // bindFloatView and logOutFloatView add and remove the ball directly, whatever the login
        // state.
        KyzhLib.bindFloatView(game.get())
        assertNotNull(ball(game.get()))
        KyzhLib.logOutFloatView(game.get())
        assertNull(ball(game.get()))
    }

    @Test
    fun ballBoundAgainOpensThePanelOnItsNewScreen() {
        initSdk()
        KyzhLib.floatingImp = null // as in a new process: the first bind builds the ball
        val first = newGame()
        KyzhLib.bindFloatView(first.get())
        // The first screen is fully destroyed, so the ball has to move to the second one.
        first.pause().stop().destroy()
        val second = newGame().get()
        KyzhLib.bindFloatView(second)
        ball(second)!!.performClick()
        // The panel's context wraps the second screen, not the destroyed first one.
        assertSame(second, (dialogWith("pop_group_todo_done").context as ContextWrapper).baseContext)
    }

    @Test
    fun redPointAndFirstClick() {
        initSdk()
        var shown: Boolean? = null
        // The callback runs before isShowRedPoint returns, since the assertion follows at once.
        KyzhLib.isShowRedPoint { shown = it }
        assertEquals(true, shown)
        // Activities already seen: only HASNEW shows the point, and with none counted the first click hides it.
        KyzhSpDatas.ANNOUNCECLICK = true
        KyzhSpDatas.HASNEW = true
        val game = player()
        val red = ball(game.get())!!.view!!.findViewById<TextView>(id("redClick"))
        assertEquals(View.VISIBLE, red.visibility)
        ball(game.get())!!.performClick()
        assertEquals(View.GONE, red.visibility)
        // The first click is recorded here, which is why later clicks leave the badge alone.
        assertTrue(KyzhSpDatas.FIRSTCLICKVIEW)
        assertNotNull(dialogWith("pop_group_todo_done"))

        // Not seen yet: the server's count shows the point, and the first click relabels it.
        KyzhSpDatas.ANNOUNCECLICK = false
        KyzhSpDatas.FIRSTCLICKVIEW = false
        // Pausing and resuming rebinds the ball, so its view, and with it red2, has to be looked
        // up again.
        game.pause().resume()
        val red2 = ball(game.get())!!.view!!.findViewById<TextView>(id("redClick"))
        // A count of two from the server is what shows the point in this case.
        idleUntil { KyzhSpDatas.ANNOUNCESIZE == 2 && red2.visibility == View.VISIBLE }
        ball(game.get())!!.performClick()
        // After the first click the badge keeps showing, but its text is replaced with a label.
        assertEquals("活动", red2.text.toString())
    }

    @Test
    fun panelTabsShowWhatTheServerReturned() {
        val d = panel()
        // The gift, coupon and server lists must each load two rows, and the jifen text must
        // arrive, before any row is read.
        idleUntil {
            d.list("daijinquan_list").count == 2 && d.list("weilingqu_recycler").count == 2 &&
                d.list("kaifu_list").count == 2 && d.v<TextView>("jifen").text.isNotEmpty()
        }
        assertEquals("新手礼包", d.row("daijinquan_list", 0).findViewById<TextView>(id("tv1")).text.toString())
        assertEquals("双线1服", d.row("kaifu_list", 0).findViewById<TextView>(id("service_name")).text.toString())
        assertTrue(d.v<TextView>("pingtaibi").text.endsWith("0"))
        idleUntil { d.v<View>("red_txt").visibility == View.VISIBLE }
        // Each tab radio shows its own container; radio_four maps to lin_5, not lin_4.
        for ((tab, lin) in listOf("radio_two" to "lin_2", "radio_three" to "lin_3", "radio_four" to "lin_5", "radio_one" to "lin_1")) {
            d.v<View>(tab).performClick()
            assertEquals(View.VISIBLE, d.v<View>(lin).visibility)
        }
    }

    @Test
    fun giftCodeIsHandedOutOnce() {
        val d = panel()
        idleUntil { d.list("daijinquan_list").count == 2 }
        // The btGet button from row 0 of the gift list, kept so it can be clicked twice.
        val get = d.row("daijinquan_list", 0).findViewById<View>(id("btGet"))
        get.performClick()
        // The first claim toasts the code on its own: six or more uppercase hex characters,
        // matched against the whole text.
        idleUntil { latestToast()?.matches(Regex("[0-9A-F]{6,}")) == true }
        val code = latestToast()!!
        get.performClick()
        idleUntil { latestToast() != code }
        // The second claim toasts a different message that ends with the same code, so no new code
        // is handed out.
        assertTrue(latestToast()!!.endsWith(code))
    }

    @Test
    fun couponClaimLowersItsCount() {
        val d = panel()
        idleUntil { d.list("weilingqu_recycler").count == 2 }
        // num holds the first coupon's count as a string, "2" before claiming.
        assertEquals("2", (d.list("weilingqu_recycler").getItem(0) as Coupon).num)
        d.row("weilingqu_recycler", 0).findViewById<View>(id("btGet")).performClick()
        idleUntil { latestToast() == "领取成功" }
        // Clicking the coupon tab again reloads the list, which now shows the count lowered by
        // one.
        d.v<View>("radio_two").performClick()
        idleUntil { d.list("weilingqu_recycler").count == 2 && (d.list("weilingqu_recycler").getItem(0) as Coupon).num == "1" }
    }

    @Test
    fun activitiesOpenFromThePanelAndHideTheBadge() {
        val game = player()
        val red = ball(game.get())!!.view!!.findViewById<TextView>(id("redClick"))
        // Both the badge and the count come from the server before the ball is clicked.
        idleUntil { red.visibility == View.VISIBLE && KyzhSpDatas.ANNOUNCESIZE == 2 }
        ball(game.get())!!.performClick()
        dialogWith("pop_group_todo_done").v<View>("ll1").performClick()
        // Opening activities from the panel marks them as seen and hides the badge.
        assertTrue(KyzhSpDatas.ANNOUNCECLICK)
        assertEquals(View.GONE, red.visibility)
        val d = dialogWith("exercise_list")
        idleUntil { d.list("exercise_list").count == 2 }
        d.row("exercise_list", 0).findViewById<View>(id("re_exercise")).performClick()
        val web = dialogWith("webView").v<WebView>("webView")
        // Clicking a row loads that item's curl into the web dialog.
        assertEquals((d.list("exercise_list").getItem(0) as ExerciseBeanItem).curl, shadowOf(web).lastLoadedUrl)
        // Phone and mail links open their apps, another link without "//" loads in the page.
        web.tap("tel:10086")
        assertEquals("tel:10086", lastStarted()?.dataString)
        web.tapRequest("mailto:help@game.example")
        assertEquals("mailto:help@game.example", lastStarted()?.dataString)
        web.tap("about:blank")
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.certificateError())
    }

    @Test
    fun rebateMoreCouponsAndPayHistoryGoBackToThePanel() {
        // ll6 opens the rebate dialog, whose text arrives from the server.
        panel().v<View>("ll6").performClick()
        val fanli = dialogWith("ok_txt")
        idleUntil { fanli.v<TextView>("ok_txt").text.contains("100") }
        // Each go_back shows a fresh panel, so the panel is looked up again before the next click.
        fanli.v<View>("go_back").performClick()
        dialogWith("pop_group_todo_done").v<View>("ll3").performClick()
        val history = dialogWith("rvPayHistory")
        // A player with no payments sees a total of zero.
        idleUntil { history.v<TextView>("tv2").text.toString() == "共计0笔" }
        history.v<View>("go_back").performClick()
        dialogWith("pop_group_todo_done").v<View>("more_daijinquan").performClick()
        dialogWith("more_txt").v<View>("more_txt").performClick()
        // The more-coupons link ends by starting a view intent for the platform's download page.
        idleUntil { lastStarted()?.dataString == "http://www.game-portal.example/?ct=download" }
    }

    @Test
    fun rechargeRefusesAnEmptyAmount() {
        panel().v<View>("ll5").performClick()
        // The pay dialog appears only after a request, so it is polled for before it is used.
        idleUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id("is_pay")) != null } }
        val pay = dialogWith("is_pay")
        // check_box_v starts checked, and the layout under it is shown.
        assertTrue(pay.v<CheckBox>("check_box_v").isChecked)
        assertEquals(View.VISIBLE, pay.v<View>("alipay_layout").visibility)
        pay.v<EditText>("customize_edit").setText("5")
        // Clearing the field after typing checks that an emptied field counts as no amount.
        pay.v<EditText>("customize_edit").setText("")
        pay.v<View>("is_pay").performClick()
        // The empty amount is refused by toast, and no pay page loads.
        assertEquals("亲，请输入正确的金额", latestToast())
        pay.v<View>("radio_two").performClick()
        pay.v<View>("is_pay").performClick()
        // Choosing the second preset amount and paying loads the pay page with money=50 in its
        // URL.
        assertTrue(shadowOf(pay.v<WebView>("webView")).lastLoadedUrl.contains("money=50"))
        // Phone links inside the pay page start an outside activity, as they do in the activity
        // page.
        pay.v<WebView>("webView").tap("tel:10086")
        assertEquals("tel:10086", lastStarted()?.dataString)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, pay.v<WebView>("webView").certificateError())
    }

    @Test
    fun messagesListAndMarkRead() {
        panel().v<View>("new_message").performClick()
        val list = dialogWith("message_list")
        idleUntil { list.list("message_list").count == 2 }
        list.row("message_list", 0).findViewById<View>(id("btn_message")).performClick()
        val content = dialogWith("message_content")
        assertEquals("系统消息", content.v<TextView>("message_title").text.toString())
        // Opening a message hides the list dialog while its content dialog shows.
        assertFalse(list.isShowing)
        content.v<View>("go_back").performClick()
        // Going back builds a new list dialog, whose first item is now marked read with "1".
        val again = dialogWith("message_list")
        idleUntil { again.list("message_list").count == 2 && (again.list("message_list").getItem(0) as DataMessage).read == "1" }
    }

    @Test
    fun nicknameChangeIsStored() {
        val d = panel()
        d.v<View>("edit_nickname").performClick()
        val edit = dialogWith("et_nickname")
        edit.v<EditText>("et_nickname").setText("Hero")
        edit.v<View>("btn_ok").performClick()
        // Waits until the name is stored and the edit dialog has closed; the panel then shows the
        // new name.
        idleUntil { KyzhSpDatas.USER_NICKNAME == "Hero" && !edit.isShowing }
        assertEquals("Hero", d.v<TextView>("nickName").text.toString())
    }

    @Test
    fun customerServiceChat() {
        panel().v<View>("ll4").performClick()
        val d = dialogWith("service_list")
        // The contact text arrives from the server, and waiting for it ensures the dialog has
        // loaded.
        idleUntil { d.v<TextView>("service_qq").text.toString() == "QQ: 800800800" }
        d.v<View>("service_send").performClick()
        assertEquals("不能发送空消息", latestToast())
        // The refused empty send adds no row.
        assertEquals(0, d.list("service_list").count)
        d.v<EditText>("service_edit").setText("hello")
        d.v<View>("service_send").performClick()
        // The player's text goes into the service account's conversation in the chat client.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("kefu-1001").allMsgCount)
        // The reply is addressed to the player's chat account and comes from the service account.
        val reply = EMMessage.createTxtSendMessage("hi, how can we help", KyzhSpDatas.ADMIN_NAME)
        reply.setFrom("kefu-1001")
        EMClient.getInstance().chatManager().receiveMessage(reply)
        idleUntil { d.list("service_list").count == 2 }
        assertEquals("hello", (d.list("service_list").getItem(0) as Message).content)
        // Rows keep their arrival order, and the reply has type 1, marking it as incoming.
        assertEquals(1, (d.list("service_list").getItem(1) as Message).type)
    }

    @Test
    fun platformAppEntriesAndMoreApps() {
        val d = panel()
        d.v<View>("ll2").performClick()
        // With no platform app installed, ll2 opens the download page.
        idleUntil { lastStarted()?.dataString == "http://www.game-portal.example/?ct=download" }
        shadowOf(game.packageManager).installPackage(PackageInfo().apply { packageName = "com.tellerel.gamebox" })
        // After the platform package is installed, vip_rela starts an intent whose link extra
        // points at the server's pages.
        d.v<View>("vip_rela").performClick()
        idleUntil { lastStarted()?.getStringExtra("link")?.startsWith("https://www.game-portal.example/api/app/v3/?ct=app&ac=huiyuan") == true }
        d.v<View>("go_app").performClick()
        val apps = dialogWith("app_list")
        idleUntil { apps.list("app_list").count == 2 }
        // Clicking tv_loginGames on the first app row starts com.tellerel.core's MainActivity.
        apps.row("app_list", 0).findViewById<View>(id("tv_loginGames")).performClick()
        idleUntil { lastStarted()?.component?.className == "com.tellerel.core.activities.MainActivity" }
    }

    @Test
    fun popupsAGameCanShow() {
        val game = player().get()
        val ball = MyPopupWindowKotlin()
        // Called as a method after construction, with the game screen; tvUserName is then filled
        // asynchronously.
        ball.MyPopupWindowKotlin(game)
        idleUntil { ball.contentView.findViewById<TextView>(id("tvUserName")).text.isNotEmpty() }
        // Shown against the game window's decor view at 600 by 600, centred.
        ball.showPopupWindow(game.window.decorView, 600, 600, Gravity.CENTER)
        assertTrue(ball.isShowing)
        val bottom = MyPopupBottom()
        bottom.MyPopupBottom(game)
        bottom.contentView.findViewById<View>(id("radio_two")).performClick()
        assertEquals(View.VISIBLE, bottom.contentView.findViewById<View>(id("lin_2")).visibility)
        // listener returns the popup itself, even when given null.
        assertEquals(bottom, bottom.listener(null))
    }
}
