/*
 * Immutable data class of three strings, with value equality over all fields.
 */
package com.tellerel.sdk.beans

data class Data(
    val content: String,
    val title: String,
    val bottom_name: String
)
