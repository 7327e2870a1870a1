/*
 * Immutable value record pairing a card_no string with a meth string.
 */
package com.tellerel.sdk.beans

data class GiftBean(
    val card_no: String,
    val meth: String
)
