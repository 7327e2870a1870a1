/*
 * Immutable pair of an integer code and an http string, compared by value.
 */
package com.tellerel.sdk.beans

data class GetShowH5Bean(
    val code: Int,
    val http: String
)
