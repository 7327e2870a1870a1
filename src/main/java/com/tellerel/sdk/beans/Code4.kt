package com.tellerel.sdk.beans

/**
 * Equality covers code and message, so equal codes with different messages compare unequal.
 */
data class Code4(
    val code: Int,
    val message: String
)
