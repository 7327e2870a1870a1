package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The list inside PullToRefreshLayout.
 */
class PullToRefreshListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ListView(context, attrs)
