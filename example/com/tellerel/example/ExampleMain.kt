package com.tellerel.example

import android.os.Looper
import com.tellerel.server.GameServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/** Starts the example game under Robolectric, which is the host here, against the server stand-in. */
fun main() {
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun start() {
        val server = GameServer.get()
        System.setProperty("kyzh.baseurl", server.baseUrl())
        println("server stand-in: ${server.baseUrl()}")
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10000
        var started = shadowOf(game).nextStartedActivity
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            started = shadowOf(game).nextStartedActivity
        }
        println("SDK screen opened: ${started?.component?.className}")
    }
}
