/*
 * Holds a code, a message, two separate ArrayLists of the same T and two more Ints.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class Codes<T>(
    val code: Int,
    val message: String,
    val data: ArrayList<T>,
    val p: Int,
    val max_p: Int,
    val list: ArrayList<T>
)
