/*
 * Holds a user's contact, verification and naming fields as strings, each starting empty.
 */
package com.tellerel.sdk.beans

class User {
    var email = ""
    var email_verify = ""
    var head = ""
    var idcard_verify = ""
    var mobile = ""
    var mobile_verify = ""
    var pet_name = ""
    var user_name = ""
    var uid = ""
}
