/*
 * Holds one order's six fields as mutable strings, each empty until assigned.
 */
package com.tellerel.sdk.beans

class Order {
    var oid = ""
    var money = ""
    var payment = ""
    var order_time = ""
    var icon = ""
    var status = ""
}
