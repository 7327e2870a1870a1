/*
 * Holds contact and company text fields, each starting as an empty string rather than null.
 */
package com.tellerel.sdk.beans

class Service {
    var qq = ""
    var email = ""
    var logo_s = ""
    var phone = ""
    var add = ""
    var company = ""
    var weixinhao = ""
    var weixin = ""
    var url = ""
    var time = ""
    var banquan1 = ""
    var banquan2 = ""
}
