package com.tellerel.sdk

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ListView
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.DialogUtils
import com.tellerel.sdk.dialog.dismissVerifyDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.server.GameServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.atomic.AtomicInteger

/** Base of the tests: the game-platform stand-in on 127.0.0.1 and a plain game activity. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTest {
    val server: GameServer = GameServer.get()
    lateinit var game: Activity
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun startGame() {
        System.setProperty("kyzh.baseurl", server.baseUrl())
        game = screen(Activity::class.java).get()
    }

    /**
     * The SDK keeps its dialogs and its floating ball in static slots: close them before the next test's app.
     * Then every screen is closed as the system closes it, so a send-code countdown still ticking touches no view of it.
     */
    @After
    fun closeDialogs() {
        DialogUtils.dismissAll()
        dismissVerifyDialog()
        CFloatingManager.build().remove()
        screens.asReversed().forEach { it.close() }
    }

    /** A screen built and started as the system starts it; it is closed after the test. */
    fun <T : Activity> screen(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }

    fun idleUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
            Thread.sleep(10)
        }
    }

    fun initSdk() {
        var ok = false
        KyzhLib.init(game, GameServer.APP_ID, GameServer.LOGIN_KEY, GameServer.PAY_KEY, false) { ok = it }
        idleUntil { ok }
    }

    fun login(user: String = uniqueName(), password: String = "secret1"): String {
        server.addAccount(user, password)
        initSdk()
        LoginRequest.accountLogin(game, user, password) {}
        idleUntil { KyzhSpDatas.TOKEN.isNotEmpty() && KyzhSpDatas.USERNAME == user }
        return user
    }

    /** [login], then the chooser's first small account, as a player enters the game. */
    fun play(user: String = uniqueName()): String {
        login(user)
        KyzhLib.accountListener = object : AccountListener {
            override fun success(token: String, uid: String) {}
            override fun error(error: String) {}
        }
        val list = ShadowDialog.getShownDialogs().last().findViewById<ListView>(CPResourceUtil.getId("lvAccount"))
        idleUntil { list.adapter.count > 0 }
        list.adapter.getView(0, null, list).findViewById<View>(CPResourceUtil.getId("btn_login_xiaohao")).performClick()
        idleUntil { KyzhSpDatas.UID.isNotEmpty() }
        return user
    }

    fun uniqueName(): String = "player" + counter.incrementAndGet() + (System.nanoTime() % 100000)

    fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** A link the player taps on a page, handed to the page's client as an older WebView does. */
    fun WebView.tap(url: String) = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, url)

    /** The same, as a newer WebView hands it over. */
    fun WebView.tapRequest(link: String) = shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(link)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })

    /** A certificate error while a page loads; returns the mixed-content mode after it, from a WebView's default. */
    fun WebView.certificateError(): Int {
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        shadowOf(this).webViewClient.onReceivedSslError(this, SslErrorHandler(), SslError(SslError.SSL_UNTRUSTED, SslCertificate("", "", "", ""), "https://pay.example/"))
        return settings.mixedContentMode
    }

    companion object {
        private val counter = AtomicInteger()
    }
}
