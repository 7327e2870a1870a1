/*
 * Holds an integer code, a message and a list of KaiFuData entries.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class KaiFuBean(
        val code: Int,
        val data: ArrayList<KaiFuData>,
        val message: String
)
