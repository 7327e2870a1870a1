/*
 * Runs the example game end to end on the JVM: main hands ExampleRun to JUnit, and Robolectric
 * hosts the Android screens. The test sets kyzh.baseurl to GameServer's address, adds an account,
 * starts GameActivity and waits for the screen it launches. It then types the credentials, clicks
 * login, waits for the account chooser's list to fill, and clicks the first row's login button.
 */
package com.tellerel.example

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.server.GameServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.system.exitProcess

/** Starts the example game under Robolectric, which is the host here, against the server stand-in. */
fun main() {
    // Exits with 0 only when every test passed, and prints each failure's trace first.
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    /**
     * Polls cond for up to 10 seconds, running the main looper's queued work every 20 ms so posted
     * callbacks can fire; returns cond's final value.
     */
    private fun waitFor(cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10000
        while (!cond() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return cond()
    }

    /**
     * Finds a child by resource name; T is not checked, so a wrong type fails at the caller's use.
     */
    private fun <T : View> View.v(name: String): T = findViewById(CPResourceUtil.getId(name))

    @Test
    fun start() {
        val server = GameServer.get()
        // Set before the activity is built, so code running during setup already sees this
        // address.
        System.setProperty("kyzh.baseurl", server.baseUrl())
        println("server stand-in: ${server.baseUrl()}")
        // These credentials match the ones typed on the login screen below.
        server.addAccount("demo", "demo123")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // nextStartedActivity consumes the intent, so it is re-read only while started is still
        // null.
        var started = shadowOf(game).nextStartedActivity
        waitFor { started = started ?: shadowOf(game).nextStartedActivity; started != null }
        println("SDK screen opened: ${started?.component?.className}")
        // The player logs in on that screen as demo, then picks the first small account.
        val screen = Robolectric.buildActivity(KyzhLoginActivity::class.java, started).setup().get()
        val root = screen.window.decorView
        root.v<EditText>("etUserName").setText("demo")
        root.v<EditText>("etPassword").setText("demo123")
        root.v<View>("btLogin").performClick()
        var list: ListView? = null
        waitFor {
            // The chooser's list fills after a request, so the wait lasts until its adapter
            // reports a row.
            list = ShadowDialog.getShownDialogs().mapNotNull { it.window?.decorView?.findViewById<ListView>(CPResourceUtil.getId("lvAccount")) }.lastOrNull()
            (list?.adapter?.count ?: 0) > 0
        }
        println("SDK dialog opened: account chooser with ${list?.adapter?.count} small account(s)")
        // Throws if no list was found in time; getView builds a fresh row for the first item.
        list!!.adapter.getView(0, null, list).v<View>("btn_login_xiaohao").performClick()
        // Dismissing the chooser finishes the login screen.
        waitFor { screen.isFinishing }
    }
}
