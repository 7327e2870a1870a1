/*
 * Mutable holder of twelve string properties, each starting empty; as a plain class, equality is
 * by identity.
 */
package com.tellerel.sdk.beans

class Gift {
    var cardname: String = ""
    var cate: String = ""
    var content: String = ""
    var end_time: String = ""
    var gid: String = ""
    var gname: String = ""
    var header: String = ""
    var id: String = ""
    var meth: String = ""
    var start_time: String = ""
    var style: String = ""
    var type: String = ""
}
