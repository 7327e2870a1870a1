/*
 * Callback with argument-free success and error methods, so a failure carries no detail.
 */
package com.tellerel.sdk.listener

interface initListener {
    fun success()
    fun error()
}
