/*
 * Pairs an integer code with a single img string.
 */
package com.tellerel.sdk.beans

data class PayCashBean(
        val code: Int,
        val img: String
)
