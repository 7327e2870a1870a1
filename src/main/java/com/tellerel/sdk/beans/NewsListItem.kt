/*
 * Holds a list of News items with page numbers p and max_p, both zero until set.
 */
package com.tellerel.sdk.beans

class NewsListItem {
    var max_p = 0
    var p = 0
    var list = arrayListOf<News>()
}
