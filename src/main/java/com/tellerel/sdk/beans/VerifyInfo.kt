/*
 * Pairs an idcard string with a name in one read-only record.
 */
package com.tellerel.sdk.beans

data class VerifyInfo(
    val idcard:String,
    val name:String
)
