/*
 * Holds a small response with only a code and a message.
 */
package com.tellerel.sdk.beans

data class AddSmall(
        var code: Int,
        var message: String
)
