/*
 * Pairs an integer code with a message string, nothing else.
 */
package com.tellerel.sdk.beans

data class ReadBean(
        val code: Int,
        val message: String
)
