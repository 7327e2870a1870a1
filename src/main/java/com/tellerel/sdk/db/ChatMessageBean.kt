package com.tellerel.sdk.db

/**
 * One row of the chat room. type: 0 = others' text, 1 = own text, 2 = others' image (imageUrl),
 * 3 = own image (imageLocal).
 */
class ChatMessageBean {
    var userName = ""
    var userContent = ""
    var time = ""
    var type = 0
    var sendState = 0
    var imageLocal = ""
    var imageUrl = ""
    var userHeadIcon = ""
}
