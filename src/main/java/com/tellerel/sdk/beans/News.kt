/*
 * Holds one news entry's title, time, id and content, each empty until set.
 */
package com.tellerel.sdk.beans

class News {
    var title = ""
    var time = ""
    var id = ""
    var content = ""
}
