/*
 * Shows the personal-center overlay: onCreate sets the layout, and initView binds the views,
 * starts a delayed dim of the root and requests the ball content. When UserRequest.getBallContent
 * calls back, the loading bar is hidden and the user's head image and pet name are shown. The nav
 * list then goes to NavAdapter to fill the grid. Tapping a grid cell calls dealAction with this
 * activity on the entry at that position, and tapping rev_closs finishes the activity.
 */
package com.tellerel.sdk.ui.usercenter.ball

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.hide
import com.tellerel.sdk.utils.loadImage

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 个人中心
 */
class KyzhBallActivity : KyzhBaseActivity() {
    private lateinit var rev_closs: RelativeLayout
    private lateinit var pbLoading: ProgressBar
    private lateinit var ivHead: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var gvBall: GridView

    private fun initView() {
        rev_closs = findViewById(CPResourceUtil.getId("rev_closs"))
        pbLoading = findViewById(CPResourceUtil.getId("pbLoading"))
        ivHead = findViewById(CPResourceUtil.getId("ivHead"))
        tvUserName = findViewById(CPResourceUtil.getId("tvUserName"))
        gvBall = findViewById(CPResourceUtil.getId("gvBall"))
        //隐藏全屏白
        rev_closs.setOnClickListener {
            finish()
        }

        // The dim is applied 300 ms after start and posted with runOnUiThread because the
        // GlobalScope coroutine runs off the main thread. The color is black at 0x80 of 0xFF
        // alpha, about 50%.
        GlobalScope.launch {
            delay(300L)
            runOnUiThread {
                rev_closs.setBackgroundColor(Color.parseColor("#80000000"))
            }
            this.cancel()
        }

        UserRequest.getBallContent(this@KyzhBallActivity) {
            //隐藏loading
            pbLoading.hide()
            //加载头像
            ivHead.loadImage(this@KyzhBallActivity, user.head)
            //加载用户名称
            tvUserName.text = user.pet_name
            val adapter = NavAdapter(this@KyzhBallActivity)
            gvBall.adapter = adapter
            adapter.setData(nav)
            // The adapter holds the same nav list, so the clicked grid position indexes the same
            // entry that was drawn in that cell.
            gvBall.setOnItemClickListener { _, _, position, _ ->
                nav[position].dealAction(this@KyzhBallActivity)
            }
        }
    }

    /**
     * Resets the root background to #00ffffff, whose alpha byte is zero, so it becomes fully
     * transparent.
     */
    override fun finish() {
        super.finish()
        rev_closs.setBackgroundColor(Color.parseColor("#00ffffff"))
        overridePendingTransition(0, 0) //去掉进入和退出的动画
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_ball"))
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Grid adapter over a list of Nav entries. It reports zero items until setData stores a list
     * and calls notifyDataSetChanged to make the grid redraw.
     */
    inner class NavAdapter(context: Context) : BaseAdapter() {
        private var mInflater: LayoutInflater? = null
        var beans: ArrayList<Nav>? = null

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
            val view: View?
            val holder: ViewHolder
            // A new row is inflated, and its image and text views are cached in a ViewHolder
            // stored as the view's tag. A recycled convertView reuses that holder, so findViewById
            // runs only once per row view.
            if (convertView == null) {
                view = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_activity_ball_item"), null, false)
                holder = ViewHolder()
                holder.iv1 = view?.findViewById(CPResourceUtil.getId("iv1"))!!
                holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }
            // Every bind reloads the icon and title, overwriting whatever a recycled view showed
            // for its previous position.
            val nav = beans!![position]
            holder.iv1.loadImage(this@KyzhBallActivity, nav.icon)
            holder.tv1.text = nav.title
            return view
        }

        fun setData(beans: ArrayList<Nav>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
        }

        /**
         * The inflater comes from the context passed to the constructor; getView uses it to create
         * row views.
         */
        init {
            mInflater = LayoutInflater.from(context);
        }
    }

}
