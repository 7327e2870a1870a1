/*
 * Immutable record of one entry: six strings and an integer type.
 */
package com.tellerel.sdk.beans

data class GoAppList(
    val id: String,
    val name: String,
    val res: String,
    val type: Int,
    val url: String,
    val id_name: String,
    val button_name: String

)
