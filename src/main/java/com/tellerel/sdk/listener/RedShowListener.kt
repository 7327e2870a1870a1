/*
 * Functional callback, usable as a lambda, that reports one boolean show flag.
 */
package com.tellerel.sdk.listener

fun interface RedShowListener {
    fun show(isShow: Boolean)
}
