/*
 * Callback giving a token and uid on success, or a message on failure.
 */
package com.tellerel.sdk.listener

interface ChangeAccountListener {
    fun success(token: String, uid: String)
    fun error(msg: String)
}
