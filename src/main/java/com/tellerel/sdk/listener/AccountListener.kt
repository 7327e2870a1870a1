/*
 * Receives an account result: a token and uid, or an error text.
 */
package com.tellerel.sdk.listener

interface AccountListener {
    fun success(token: String, uid: String)
    fun error(error: String)
}
