/*
 * Gives GridView a huge AT_MOST height so that it measures every row; shr 2 keeps the size clear
 * of the spec's two mode bits.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * A GridView as tall as all its rows.
 */
class ExpandGridView(context: Context, attrs: AttributeSet?) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
