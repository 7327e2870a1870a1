/*
 * Holds one wallet record as three strings: coin, bind and face.
 */
package com.tellerel.sdk.beans

data class Wallet(
    val coin: String,
    val bind: String,
    val face: String
)
