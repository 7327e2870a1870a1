/*
 * A press records the raw finger point and the view's x and y. Each move sets x and y from those
 * plus the finger's offset once the slop is passed. The release snaps a dragged view to an edge or
 * clicks, and the listener hears of clicks, hides and reappearances.
 */
package com.tellerel.sdk.myfloatview

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * The floating ball: holds the inflated layout in view. It follows the finger when movable, snaps
 * to the nearer side when let go and, with hideEdge, slides half out of sight there; a touch brings
 * it back. A touch that does not move is a click.
 */
class CFloatingView(context: Context, layoutId: Int) : FrameLayout(context) {
    /**
     * Inflated with this as the parent for its layout params but not attached; init adds it.
     */
    var view: View? = LayoutInflater.from(context).inflate(layoutId, this, false)
    var listener: MagnetViewListener? = null
    var isMovable = true
    var isHideEdge = false
    /**
     * Raw screen coordinates, because the view's own coordinates shift while it moves under the
     * finger.
     */
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    private var moved = false
    /**
     * Set when toEdge slides the view half out; the next press clears it.
     */
    private var hidden = false

    init {
        addView(view)
    }

    interface IFloatingViews {
        fun onInitViews(cFloatingView: CFloatingView)
    }

    interface MagnetViewListener {
        fun onCFView(cFloatingView: CFloatingView?)
        fun onClick(cFloatingView: CFloatingView?)
        fun onEndAppear(cFloatingView: CFloatingView?)
        fun onEndHide(cFloatingView: CFloatingView?)
        fun onRemove(cFloatingView: CFloatingView?)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (hidden) {
                    hidden = false
                    // Undoes the half-width shift: a view at -width/2 goes to 0, and a
                    // right-hidden view moves back by width/2.
                    x = if (x < 0) 0f else x - width / 2f
                    listener?.onEndAppear(this)
                }
                downX = event.rawX
                downY = event.rawY
                startX = x
                startY = y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // The sum of both offsets is compared with the slop: dx 5, dy 4 and slop 8 counts
                // as moved.
                if (Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(context).scaledTouchSlop) {
                    moved = true
                }
                // A view that is not movable still sets moved, so release snaps it instead of
                // clicking.
                if (moved && isMovable) {
                    x = startX + dx
                    y = startY + dy
                }
            }
            MotionEvent.ACTION_UP -> if (moved) toEdge() else performClick()
        }
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        listener?.onClick(this)
        return true
    }

    private fun toEdge() {
        val parentWidth = (parent as? View)?.width ?: return
        // Compares the centres: parent 1080, width 100 and x 400 give 450 < 540, so the view goes
        // left.
        val left = x + width / 2f < parentWidth / 2f
        x = if (left) 0f else (parentWidth - width).toFloat()
        if (isHideEdge) {
            x += if (left) -width / 2f else width / 2f
            hidden = true
            listener?.onEndHide(this)
        }
    }
}
