/*
 * Covers the SDK's remaining screens: payment and its history, service and about pages, coupons,
 * gifts, the ball page, news, the in-app browser and the user centre's grid. PayListener results
 * are collected in paid, including what the pay screen reports when it is destroyed without any
 * page answer. Views are found by resource name, and each test waits with idleUntil until the
 * server's answer is bound before it asserts. The last test runs in landscape through a
 * Robolectric qualifier to check the grid's column count.
 */
package com.tellerel.sdk.usercenter

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.ui.browser.KyzhBrowserActivity
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.ui.update.BrowserHuiYuanActivity
import com.tellerel.sdk.ui.update.DealActivity
import com.tellerel.sdk.ui.usercenter.KyzhUserCenterActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhAboutActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhServiceActivity
import com.tellerel.sdk.ui.usercenter.ball.KyzhBallActivity
import com.tellerel.sdk.ui.usercenter.coupon.KyzhCouponActivity
import com.tellerel.sdk.ui.usercenter.gift.KyzhGiftActivity
import com.tellerel.sdk.ui.usercenter.news.KyzhNewsActivity
import com.tellerel.sdk.ui.usercenter.news.KyzhNewsDetailActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayHistoryActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J17, J18, J27, J32, J33, J43, J44, J45: the SDK's other screens against the stand-in. */
class ScreensTest : UserCenterTest() {
    private val paid = mutableListOf<String>()
    private val listener = object : PayListener {
        override fun success(order: String) { paid += "success $order" }
        override fun error(msg: String) { paid += "error $msg" }
    }

    /**
     * Builds a fresh row from the adapter so its texts can be read and its buttons clicked.
     */
    private fun ListView.row(position: Int): View = adapter.getView(position, null, this)

    @Test
    fun payWithoutLoginAnswersErrorAtOnce() {
        initSdk()
        KyzhLib.startPay(game, "cp1", "s1", "6", "", listener)
        // Without a login, startPay answers the error synchronously, before any screen starts.
        assertEquals(listOf("error 您暂未登录,请先登录"), paid)
    }

    @Test
    fun payScreenShowsTheWalletAndReportsThePageAnswer() {
        login()
        KyzhLib.startPay(game, "cp1", "s1", "6", "", listener)
        val intent = shadowOf(game).nextStartedActivity
        // The started intent is kept so both pay screens below get the same order extras.
        val unpaid = screen(KyzhPayActivity::class.java, intent)
        idleUntil { unpaid.get().text("tvPtb") == "0" }
        // The page URL starts with the base URL followed by the h5pay query and the uid.
        assertTrue(shadowOf(unpaid.get().v<WebView>("webView")).lastLoadedUrl.startsWith(server.baseUrl() + "?ct=h5pay&uid="))
        unpaid.pause().stop().destroy()
        // Destroying the screen without a page answer reports error with an empty message.
        assertEquals(listOf("error "), paid)

        val pay = screen(KyzhPayActivity::class.java, intent)
        val web = pay.get().v<WebView>("webView")
        // A tel: link is handed to another activity instead of being loaded in the page.
        web.tap("tel:10086")
        assertEquals("tel:10086", shadowOf(pay.get()).nextStartedActivity?.dataString)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.certificateError())
        shadowOf(web).webChromeClient.onJsAlert(web, "", "order12345", null)
        shadowOf(web).webChromeClient.onJsAlert(web, "", "支付成功", null)
        // The page's alerts carry the result. The first alert gives the order, and the 支付成功 alert
        // finishes the screen. The listener is then sent success 12345, taken from the order12345
        // alert.
        assertTrue(pay.get().isFinishing)
        pay.pause().stop().destroy()
        assertEquals("success 12345", paid.last())
    }

    @Test
    fun payHistoryShowsTheTotals() {
        login()
        val screen = open<KyzhPayHistoryActivity>()
        // With no payments the count label reads 共计0笔 and the total reads 0.00.
        idleUntil { screen.text("tv2") == "共计0笔" }
        assertEquals("0.00", screen.text("tv1"))
    }

    @Test
    fun serviceAndAboutShowTheServiceInfo() {
        initSdk()
        val service = open<KyzhServiceActivity>()
        val phone = service.v<InfoView>("iv3").findViewById<TextView>(CPResourceUtil.getId("infoInfo"))
        idleUntil { phone.text == "400-800-8000" }
        val about = open<KyzhAboutActivity>()
        idleUntil { about.text("tvBq").startsWith("Copyright") }
    }

    @Test
    fun claimingACouponLowersItsCount() {
        login()
        val screen = open<KyzhCouponActivity>()
        val list = screen.v<ListView>("rvCoupon")
        idleUntil { list.adapter.count == 2 }
        val row = list.row(0)
        assertEquals("剩余可领取 2 次", row.findViewById<TextView>(CPResourceUtil.getId("tv4")).text)
        row.findViewById<View>(CPResourceUtil.getId("btGet")).performClick()
        // Claiming reloads the list, and the first row's remaining count drops from 2 to 1.
        idleUntil { list.adapter.count == 2 && list.row(0).findViewById<TextView>(CPResourceUtil.getId("tv4")).text == "剩余可领取 1 次" }
    }

    @Test
    fun aGiftCodeIsHandedOutOnce() {
        login()
        val screen = open<KyzhGiftActivity>()
        val list = screen.v<ListView>("rvGift")
        idleUntil { list.adapter.count == 2 }
        val get = list.row(0).findViewById<View>(CPResourceUtil.getId("btGet"))
        get.performClick()
        idleUntil { latestToast() != null }
        val code = latestToast()
        get.performClick()
        // The first claim toasts the gift code, and a second claim on the same row toasts that the
        // gift was already claimed, repeating that code.
        idleUntil { latestToast() == "您已领取过该礼包: $code" }
    }

    @Test
    fun ballScreenShowsThePlayerAndItsNavOpensItsPages() {
        val user = login()
        val screen = open<KyzhBallActivity>()
        idleUntil { screen.text("tvUserName") == user }
        // The backdrop comes from a 300 ms timer that outlives the screen: wait for it, so it ends in this test.
        idleUntil { (screen.v<View>("rev_closs").background as? ColorDrawable)?.color == 0x80000000.toInt() }
        val grid = screen.v<AdapterView<*>>("gvBall")
        // The grid holds three items, and the item at position 1 opens the payment history.
        assertEquals(3, grid.adapter.count)
        assertEquals(View.GONE, screen.v<View>("pbLoading").visibility)
        grid.performItemClick(null, 1, 1)
        assertEquals(KyzhPayHistoryActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun newsRowOpensItsDetail() {
        initSdk()
        val screen = open<KyzhNewsActivity>()
        val list = screen.v<ListView>("rvNews")
        idleUntil { list.adapter.count > 0 }
        // Clicking the first row opens the detail screen, which loads its title and content from
        // the server.
        list.performItemClick(list.row(0), 0, 0)
        val detail = screen.next<KyzhNewsDetailActivity>()
        idleUntil { detail.text("tvTitle") == "版本更新公告" }
        assertTrue(detail.text("tvContent").contains("新版本上线"))
    }

    @Test
    fun browserAndTheUserCentreGridPages() {
        initSdk()
        val link = server.baseUrl() + "news/1"
        val browser = open<KyzhBrowserActivity>("link" to link)
        val web = shadowOf(browser.v<WebView>("webview"))
        assertEquals(link, web.lastLoadedUrl)
        // Following a link inside the page loads it with a Referer header equal to
        // KyzhBaseUrl.httpUrl.
        web.webViewClient.shouldOverrideUrlLoading(browser.v<WebView>("webview"), link + "?next")
        assertEquals(KyzhBaseUrl.httpUrl, web.lastAdditionalHttpHeaders["Referer"])
        // A mailto: link is handed to another activity.
        browser.v<WebView>("webview").tap("mailto:help@game.example")
        assertEquals("mailto:help@game.example", shadowOf(browser).nextStartedActivity?.dataString)

        login()
        val centre = open<KyzhUserCenterActivity>()
        val grid = centre.v<AdapterView<*>>("gvBall")
        idleUntil { grid.adapter?.count == 3 }
        // Grid item 0 opens the member page with the current token in its URL, and item 2 opens
        // the deal page whose URL ends in ?ct=deal.
        grid.performItemClick(null, 0, 0)
        val member = centre.next<BrowserHuiYuanActivity>()
        assertTrue(shadowOf(member.v<WebView>("webview")).lastLoadedUrl.contains("ac=huiyuan&type=1&token=${KyzhSpDatas.TOKEN}"))
        grid.performItemClick(null, 2, 2)
        assertTrue(shadowOf(centre.next<DealActivity>().v<WebView>("webview")).lastLoadedUrl.endsWith("?ct=deal"))
    }

    @Test
    @Config(qualifiers = "land")
    fun userCentreGridTakesOneColumnInLandscape() {
        login()
        val grid = open<KyzhUserCenterActivity>().v<GridView>("gvBall")
        idleUntil { grid.adapter?.count == 3 }
        assertEquals(1, grid.numColumns)
    }
}
