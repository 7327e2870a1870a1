/*
 * Draws a half-circle stroke whose start angle a looping animator advances, redrawing on every
 * frame; nothing turns until startAnim is called.
 */
package com.tellerel.sdk.lvbase

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Waiting spinner of the auto-login panel: a smiling arc that turns round once per startAnim period.
 */
class LVCircularSmile(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * Stroke only, so just the outline is drawn; its width also sets the inset used in onDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 6f
        color = Color.parseColor("#1E88E5")
    }
    private var angle = 0f
    private var animator: ValueAnimator? = null

    override fun onDraw(canvas: Canvas) {
        // Inset by strokeWidth so the line stays inside the view; e.g. a 100×80 view gives r = 40
        // − 6 = 34.
        val r = Math.min(width, height) / 2f - paint.strokeWidth
        // Sweeps 180 degrees from angle, so half the circle shows at any time.
        canvas.drawArc(width / 2f - r, height / 2f - r, width / 2f + r, height / 2f + r, angle, 180f, false, paint)
    }

    fun startAnim(time: Int) {
        // Cancelling first leaves only one animator driving angle when startAnim is called again.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = time.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                angle = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the endless animator so it no longer invalidates a view that has left the window.
        animator?.cancel()
    }
}
