/*
 * Holds a code, a message and one page of DataMessage items, with page numbers p and max_p.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

data class NewMessageBean(
        val code: Int,
        val data: ArrayList<DataMessage>,
        val max_p: Int,
        val message: String,
        val p: Int
)
