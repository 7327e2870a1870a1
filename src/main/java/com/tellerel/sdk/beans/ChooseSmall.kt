/*
 * Holds nineteen values, four Ints and the rest Strings, as non-null properties of one data class
 * that can be reassigned.
 */
package com.tellerel.sdk.beans

/**
 * Every constructor argument is required, because none has a default.
 */
data class ChooseSmall(
        var is_shiming: Int,
        var pid: String,
        var sessionid: String,
        var uid: String,
        var icon: String,
        var admin_name: String,
        var reg_type: String,
        var is_huiyuan: String,
        var is_qun: String,
        var group_id: String,
        var kefu: String,
        var news: String,
        var nick_name: String,
        var token: String,
        var password: String,
        var shiming_status: Int,
        var real_age: Int,
        var huanxin: Int,
        var has_new: String
)
