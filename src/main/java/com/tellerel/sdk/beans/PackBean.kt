/*
 * Pairs an integer code with a list of AppName values.
 */
package com.tellerel.sdk.beans

data class PackBean(
        val app_name: List<AppName>,
        val code: Int
)
