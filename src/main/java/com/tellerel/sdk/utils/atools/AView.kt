/*
 * Reads the status bar height from the platform's dimen resource, or 0 if the system defines none.
 */
package com.tellerel.sdk.utils.atools

import android.app.Activity

object AView {
    fun getStatusBarHeight(context: Activity): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
