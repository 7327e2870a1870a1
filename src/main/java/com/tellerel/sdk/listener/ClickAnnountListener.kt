/*
 * Single-method functional interface, so a Kotlin lambda can stand for it.
 */
package com.tellerel.sdk.listener

fun interface ClickAnnountListener {
    fun click()
}
