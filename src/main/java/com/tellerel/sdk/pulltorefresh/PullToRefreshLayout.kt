package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * A list that reports a downward drag made while it shows its first row: the slide view appears
 * and the notifier's onPull runs once, until refreshComplete. After setPullGone it no longer
 * reacts to pulling.
 */
class PullToRefreshLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    interface PullToRefreshNotifier {
        fun onPull()
    }

    private val list = PullToRefreshListView(context)
    private var slideView: View? = null
    private var notifier: PullToRefreshNotifier? = null
    private var pullEnabled = true
    private var refreshing = false
    private var downY = 0f
    private val pullDistance = 60 * resources.displayMetrics.density

    init {
        orientation = VERTICAL
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSlideView(view: View) {
        slideView = view
        view.visibility = View.GONE
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getListView() = list

    fun setPullToRefreshNotifier(notifier: PullToRefreshNotifier) {
        this.notifier = notifier
    }

    fun refreshComplete() {
        refreshing = false
        slideView?.visibility = View.GONE
    }

    fun setPullGone() {
        pullEnabled = false
    }

    // Always true, so the whole gesture comes here as well as to the list.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && pullEnabled && !refreshing && ev.y - downY > pullDistance &&
            list.firstVisiblePosition == 0 && (list.getChildAt(0)?.top ?: 0) >= 0
        ) {
            refreshing = true
            slideView?.visibility = View.VISIBLE
            notifier?.onPull()
        }
        super.dispatchTouchEvent(ev)
        return true
    }
}
