/*
 * Holds a uid and username, both starting as empty strings.
 */
package com.tellerel.sdk.beans

class UserInfo {
    var uid = ""
    var username = ""
}
