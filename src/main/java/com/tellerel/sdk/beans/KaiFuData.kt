/*
 * Holds one entry's six fields, all kept as plain strings, including two separate time values.
 */
package com.tellerel.sdk.beans

data class KaiFuData(
        val create_time: String,
        val day: String,
        val server_name: String,
        val time1: String,
        val time2: String,
        val type: String
)
