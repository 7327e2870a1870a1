/*
 * Wraps one mutable code; reassigning it changes equality and hashCode.
 */
package com.tellerel.sdk.beans

data class ChooseScreen( var code:Int)
