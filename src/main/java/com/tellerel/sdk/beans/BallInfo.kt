/*
 * Mutable holder whose two properties start non-null: a new User and an empty list.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

class BallInfo {
    var user: User = User()
    var nav: ArrayList<Nav> = arrayListOf()
}
