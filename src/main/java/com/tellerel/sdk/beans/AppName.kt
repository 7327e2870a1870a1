/*
 * Immutable pair of an application name and its identifier string.
 */
package com.tellerel.sdk.beans

data class AppName(
        val app_name: String,
        val id: String
)
