/*
 * Data class of six strings; read and time are kept as text, not as flags or timestamps.
 */
package com.tellerel.sdk.beans

data class DataMessage(
    val content: String,
    val id: String,
    val name: String,
    val read: String,
    val time: String,
    val type: String
)
