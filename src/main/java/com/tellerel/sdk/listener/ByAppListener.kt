/*
 * Callback that receives one boolean result through success.
 */
package com.tellerel.sdk.listener

interface ByAppListener {
    fun success(b: Boolean)
}
