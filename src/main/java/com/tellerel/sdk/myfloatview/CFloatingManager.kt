package com.tellerel.sdk.myfloatview

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * One floating ball for the whole app: build() always hands out the same FloatingImp, which keeps
 * the settings, the ball that create() asks for and the content view of the attached activity.
 */
object CFloatingManager {
    private val floatingImp = FloatingImp()

    @JvmStatic
    fun build(): FloatingImp = floatingImp

    class FloatingImp {
        private var layoutId = 0
        private var initViews: CFloatingView.IFloatingViews? = null
        private var listener: CFloatingView.MagnetViewListener? = null
        private var isMovable = true
        private var isHideEdge = false
        private var created = false
        private var floatingView: CFloatingView? = null
        private var container: FrameLayout? = null

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }
        fun setInitViews(initViews: CFloatingView.IFloatingViews) = apply { this.initViews = initViews }
        fun setListener(listener: CFloatingView.MagnetViewListener) = apply { this.listener = listener }
        fun setIsMovable(isMovable: Boolean) = apply { this.isMovable = isMovable }
        fun setIsHideEdge(isHideEdge: Boolean) = apply { this.isHideEdge = isHideEdge }

        /**
         * Replaces the ball with a new one, shown at once if an activity is attached, else on attach.
         */
        fun create(): FloatingImp {
            remove()
            created = true
            show()
            return this
        }

        /**
         * Takes the activity's content view as the ball's place.
         */
        fun attach(activity: Activity): FloatingImp {
            container = activity.findViewById(android.R.id.content)
            show()
            return this
        }

        fun detach(activity: Activity): FloatingImp {
            if (container == activity.findViewById<FrameLayout>(android.R.id.content)) {
                floatingView?.let { container?.removeView(it) }
                container = null
            }
            return this
        }

        fun remove(): FloatingImp {
            floatingView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                listener?.onRemove(it)
            }
            floatingView = null
            created = false
            return this
        }

        /**
         * A ball is built in the context of the view it goes into: onInitViews, then onCFView.
         */
        private fun show() {
            val parent = container ?: return
            if (!created || floatingView?.parent == parent) return
            floatingView?.let { (it.parent as? ViewGroup)?.removeView(it) }
            val ball = CFloatingView(parent.context, layoutId)
            ball.listener = listener
            ball.isMovable = isMovable
            ball.isHideEdge = isHideEdge
            floatingView = ball
            parent.addView(ball, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START or Gravity.CENTER_VERTICAL))
            initViews?.onInitViews(ball)
            listener?.onCFView(ball)
        }
    }
}
