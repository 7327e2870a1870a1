/*
 * Callback that passes an order string on success or a message on failure.
 */
package com.tellerel.sdk.listener

interface PayListener {
    fun success(order: String)
    fun error(msg: String)
}
