/*
 * Pairs a read-only Int code and message with a generic ArrayList.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class CodeList<T>(
        val code: Int,
        val message: String,
        val list: ArrayList<T>
)
