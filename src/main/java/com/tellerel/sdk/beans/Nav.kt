package com.tellerel.sdk.beans

/**
 * type starts at 0 and title and icon start empty until a caller assigns them.
 */
class Nav {
    var type = 0
    var title = ""
    var icon = ""
}
