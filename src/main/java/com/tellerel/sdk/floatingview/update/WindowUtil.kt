/*
 * Converts dp to pixels, rounding by adding 0.5 before truncation.
 */
package com.tellerel.sdk.floatingview.update

import android.app.Activity

object WindowUtil {
    fun dip2px(context: Activity, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
