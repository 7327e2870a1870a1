/*
 * Callback with an argument-free success and an error carrying a message.
 */
package com.tellerel.sdk.listener

interface LogoutListener {
    fun success()
    fun error(msg: String)
}
