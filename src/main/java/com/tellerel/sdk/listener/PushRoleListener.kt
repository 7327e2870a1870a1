/*
 * Callback pairing an argument-free success with an error that carries a message.
 */
package com.tellerel.sdk.listener

interface PushRoleListener {
    fun success()
    fun error(msg: String)
}
