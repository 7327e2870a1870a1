/*
 * Immutable record wrapping one content string; equality compares that string.
 */
package com.tellerel.sdk.beans

data class FanLiBean(
    val content: String
)
