/*
 * Holds a list of Order records, num and money strings, and page numbers p and max_p.
 */
package com.tellerel.sdk.beans

class PayHistory{
    var max_p = 0
    var p = 0

    var num = ""
    var money = ""
    var list = arrayListOf<Order>()
}
