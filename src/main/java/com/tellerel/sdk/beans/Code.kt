/*
 * Wraps a response as a code, a message and a typed payload.
 */
package com.tellerel.sdk.beans

data class Code<T>(
    val code: Int,
    val message: String,
    val data: T
)
