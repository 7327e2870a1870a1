package com.tellerel.sdk.beans

/**
 * One chat row: type 0 = own, 1 = other; messageType "TXT" or "IMAGE_USER"; getTime in ms.
 */
class Message(
    val type: Int,
    val content: String,
    val icon: String,
    val userName: String,
    val getTime: Long,
    val messageType: String,
    val imgUri: String,
    val isVip: String
) {
    constructor(type: Int, content: String, icon: String, userName: String, getTime: Long, messageType: String, isVip: String) :
            this(type, content, icon, userName, getTime, messageType, "", isVip)
}
