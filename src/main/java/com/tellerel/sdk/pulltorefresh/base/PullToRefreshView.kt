package com.tellerel.sdk.pulltorefresh.base

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * Makes the view PullToRefreshLayout shows above its list while older messages load.
 */
class PullToRefreshView(private val context: Context) {
    /** There is one style of slide view; type is not used. */
    fun getSlideView(type: Int): View {
        val view = TextView(context)
        view.text = "正在加载..."
        view.gravity = Gravity.CENTER
        view.setPadding(0, 20, 0, 20)
        return view
    }
}
