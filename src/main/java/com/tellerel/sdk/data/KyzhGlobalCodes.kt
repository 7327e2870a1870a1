/*
 * Holds one shared integer constant, loginByAppCode.
 */
package com.tellerel.sdk.data

object KyzhGlobalCodes {
    const val loginByAppCode = 1001
}
