/*
 * Provides a game screen that starts the SDK: onCreate initialises KyzhLib with GameServer's keys
 * and, only if init succeeds, starts login with a listener that prints the result. Each onResume
 * passes the screen and a logout listener on to KyzhLib.
 */
package com.tellerel.example

import android.app.Activity
import android.os.Bundle
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.server.GameServer

/** The host's part: a game screen that initialises the SDK, starts the login and hands on its onResume. */
class GameActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The login is started inside the init callback, so it never runs before init has reported
        // success.
        KyzhLib.init(this, GameServer.APP_ID, GameServer.LOGIN_KEY, GameServer.PAY_KEY, true) { ok ->
            println("init: $ok")
            if (ok) {
                KyzhLib.startLogin(true, object : AccountListener {
                    override fun success(token: String, uid: String) = println("login success: uid=$uid token=$token")
                    override fun error(error: String) = println("login error: $error")
                })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so a new listener object is handed over each time.
        KyzhLib.onResume(this, object : LogoutListener {
            override fun success() = println("logout success")
            override fun error(msg: String) = println("logout error: $msg")
        })
    }
}
