/*
 * Immutable holder for a numeric code, a message and three image strings.
 */
package com.tellerel.sdk.beans

data class CouponImg(
    val code: Int,
    val img1: String,
    val img2: String,
    val img3: String,
    val message: String
)
