/*
 * Immutable record pairing an integer code with a java.util.ArrayList of GoAppList entries.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class GoToAppBean(
    val code: Int,
    val list: ArrayList<GoAppList>
)
