/*
 * Groups two string ids and a user name with an integer changer.
 */
package com.tellerel.sdk.beans

data class SmallBeanItem(
    var pid: String,
    var uid: String,
    var user_name: String,
    var changer: Int
)
