/*
 * Combines one User with a list of Nav entries; both start as new, empty instances.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

class UserCenterInfo {
    var user: User = User()
    var nav: ArrayList<Nav> = ArrayList()
}
