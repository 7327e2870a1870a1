/*
 * Shows a floating-ball pop-up that requests the user's profile and a menu, then fills a header
 * and a grid from the reply. The MyPopupWindowKotlin method must be called first to inflate and
 * bind the views and start the request. When the reply arrives, the loading bar is hidden, the
 * avatar and name are shown, the name is stored in KyzhSpDatas, and NavAdapter renders the menu.
 * Tapping a grid cell runs that entry's action and closes the window, while showPopupWindow flips
 * visibility on each call.
 */
package com.tellerel.sdk.floatingview.update

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hide
import com.tellerel.sdk.utils.loadImage

import java.util.ArrayList

class MyPopupWindowKotlin : PopupWindow() {
    private var mContext: Activity? = null
    private lateinit var rev_closs: RelativeLayout
    private lateinit var pbLoading: ProgressBar
    private lateinit var ivHead: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var gvBall: GridView

    /**
     * 加载布局，并请求悬浮球的用户信息与菜单
     */
    fun MyPopupWindowKotlin(context: Activity) {
        mContext = context
        initPopupWindow()
        val contentView = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_ball"), null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        //赋值相关控件
        rev_closs = contentView.findViewById(CPResourceUtil.getId("rev_closs"))
        pbLoading = contentView.findViewById(CPResourceUtil.getId("pbLoading"))
        ivHead = contentView.findViewById(CPResourceUtil.getId("ivHead"))
        tvUserName = contentView.findViewById(CPResourceUtil.getId("tvUserName"))
        gvBall = contentView.findViewById(CPResourceUtil.getId("gvBall"))
        // The block runs with the reply as its receiver, so user and nav come from the fetched
        // content. The views it touches must already be bound by the lines above.
        UserRequest.getBallContent(context){
            pbLoading.hide()
            ivHead.loadImage(context, user.head)
            tvUserName.text = user.pet_name
            KyzhSpDatas.USERNAME = user.pet_name
            // A fresh adapter is built for each reply and given the same nav list that the click
            // handler indexes, so tapping grid position 2 runs nav[2]'s action.
            val adapter = NavAdapter(context)
            gvBall.setAdapter(adapter)
            adapter.setData(nav)
            gvBall.setOnItemClickListener {
                    parent, view, position, id ->
                nav[position].dealAction(context)
                dismiss()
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
        setWidth(width)
        setHeight(height)
        if (!isShowing) {
            showAtLocation(parent, gravity, 0, 0)
        } else {
            dismiss()
        }
    }
    /**
     * Feeds the nav list to the grid. Until setData is called the count is 0, so getItem and
     * getView, which assume beans is set, are not asked for any row.
     */
    inner class NavAdapter(context: Activity) : BaseAdapter() {
        var beans: ArrayList<Nav>? = null
        private var mInflater: LayoutInflater? = null

        fun setData(beans: ArrayList<Nav>) {
            this.beans = beans
            notifyDataSetChanged()
        }
        override fun getCount(): Int {
            return beans?.size ?: 0
        }

        override fun getItem(position: Int): Nav {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val contentView: View
            val holder: ViewHolder
            // A recycled row reuses the holder stored in its tag, which skips a new inflate and
            // view lookup. Only a new row is inflated and tagged.
            if (convertView == null) {
                contentView = mInflater!!.inflate(CPResourceUtil.getLayoutId("kyzh_activity_ball_item"),null,false)
                holder = ViewHolder()
                holder.iv1 = contentView.findViewById(CPResourceUtil.getId("iv1"))
                holder.tv1 = contentView.findViewById(CPResourceUtil.getId("tv1"))
                contentView.tag = holder
            } else {
                contentView = convertView
                // 取出holder
                holder = contentView.tag as ViewHolder
            }
            val bean = beans!![position]
            // The icon loads only while mContext is set, and the outer setup method sets it before
            // any adapter is created.
            mContext?.let { holder.iv1.loadImage(it, bean.icon) }
            holder.tv1.text = bean.title
            return contentView
        }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
        }

        init {
            mInflater = LayoutInflater.from(context)
        }
    }
}
