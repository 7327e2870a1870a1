/*
 * Immutable data class of four strings, compared and copied field by field.
 */
package com.tellerel.sdk.beans

data class CustomerServiceBean(
    val qqText: String,
    val vxText: String,
    val vxAccount: String,
    val qqLink: String
)
