/*
 * Holds five read-only login values; the data class generates equals, hashCode and copy.
 */
package com.tellerel.sdk.beans

data class AccountLogin(
        val token: String,
        val idcard_verify: Int,
        val user_name: String,
        val passwd: String,
        val uid: String
)
