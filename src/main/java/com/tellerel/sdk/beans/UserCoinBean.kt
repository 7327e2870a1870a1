/*
 * Carries code, message, coin and point values as read-only strings set once at construction.
 */
package com.tellerel.sdk.beans

data class UserCoinBean(
    val code:String,
    val coin:String,
    val message:String,
    val point:String
)
