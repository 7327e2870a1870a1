/*
 * Callback that passes a uid on success or an error text on failure.
 */
package com.tellerel.sdk.listener

interface UserInfoListener {
    fun success(uid: String)
    fun error(err: String)
}
