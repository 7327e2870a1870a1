/*
 * Holds a single AccountListener; each setCallBacker call replaces the previous one.
 */
package com.tellerel.sdk.listener

object AccountCall {
    private var callBacker: AccountListener? = null

    fun setCallBacker(callBacker: AccountListener) {
        this.callBacker = callBacker
    }
}
