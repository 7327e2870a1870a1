/*
 * Carries only an Int code and a message, both read-only.
 */
package com.tellerel.sdk.beans

data class CodeMessage(
    val code: Int,
    val message: String
)
