/*
 * Plain mutable holder whose six string fields all default to empty strings.
 */
package com.tellerel.sdk.beans

class Coupon {
    var id: String = ""
    var name: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var num: String = ""
    var jian: String = ""
}
