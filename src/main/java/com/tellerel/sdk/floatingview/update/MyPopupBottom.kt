/*
 * Builds a pop-up panel from a named layout and switches between two content areas when a radio
 * option is checked. The MyPopupBottom method must run first, because it sets the window options,
 * inflates the layout and binds the views. After that, showPopupWindow toggles the window open or
 * closed at a gravity on the parent.
 */
package com.tellerel.sdk.floatingview.update

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup

import com.tellerel.sdk.utils.CPResourceUtil

class MyPopupBottom : PopupWindow() {
    private var mContext: Activity? = null
    private lateinit var rgGroup: RadioGroup
    private lateinit var lin_1: LinearLayout
    private lateinit var lin_2: LinearLayout

    /**
     * 加载布局，并按单选项切换显示的区域
     */
    fun MyPopupBottom(context: Activity) {
        mContext = context
        initPopupWindow()
        // Resource ids are resolved by name at runtime through CPResourceUtil, so each string must
        // match a resource name exactly.
        val contentView = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_ball_new"), null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        rgGroup =contentView.findViewById(CPResourceUtil.getId("pop_group_todo_done"))
        lin_1 = contentView.findViewById(CPResourceUtil.getId("lin_1"))
        lin_2 = contentView.findViewById(CPResourceUtil.getId("lin_2"))
        // A checked id other than the two radio ids leaves both areas unchanged. For radio_two,
        // lin_1 becomes GONE so it takes no space, and lin_2 is shown.
        rgGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                CPResourceUtil.getId("radio_one") -> {
                    lin_1.visibility = View.VISIBLE
                    lin_2.visibility = View.GONE
                }
                CPResourceUtil.getId("radio_two") -> {
                    lin_1.visibility = View.GONE
                    lin_2.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * 初始化popWindow属性
     */
    private fun initPopupWindow() {
        animationStyle = CPResourceUtil.getStyleId("popwindowAnim")
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
    }
    /**
     * 按指定位置弹出popWindow，已显示时则关闭
     */
    fun showPopupWindow(parent: View?, width: Int, height: Int, gravity: Int) {
        // The size is applied on every call, even one that dismisses, so it takes effect at the
        // next show.
        setWidth(width)
        setHeight(height)
        if (!isShowing) {
            showAtLocation(parent, gravity, 0, 0)
        } else {
            dismiss()
        }
    }

    fun listener(popViewListener: popViewListener?): MyPopupBottom? {
        return this
    }
}
