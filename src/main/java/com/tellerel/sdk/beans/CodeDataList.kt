/*
 * Holds a numeric code, a message and a mutable list of typed items.
 */
package com.tellerel.sdk.beans

data class CodeDataList<T>(
    val code: Int,
    val message: String,
    val data: ArrayList<T>
)
