/*
 * Shows the user's coupons in a list and lets the user claim the ones that still have claims left.
 * onCreate inflates the layout and calls initData, which attaches a fresh, empty CouponAdapter and
 * then asks UserRequest.coupon for the list. The request's callback passes the list to setData,
 * and setData refreshes the rows. Tapping the claim button in a row calls UserRequest.getCoupon,
 * and on success initData runs again, which replaces the adapter with a newly loaded one.
 */
package com.tellerel.sdk.ui.usercenter.coupon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

class KyzhCouponActivity : KyzhBaseActivity() {

    private lateinit var rvCoupon: ListView

    /**
     * Every call builds a new adapter and attaches it before the request returns, so the list
     * shows no rows until the callback fills it.
     */
    fun initData(showLoading: Boolean) {
        val adapter = CouponAdapter(this)
        rvCoupon.adapter = adapter
        // The callback's receiver is the loaded coupon list, which is handed on to the adapter.
        UserRequest.coupon(this, showLoading) {
            adapter.setData(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_coupon"))
        rvCoupon = findViewById(CPResourceUtil.getId("rvCoupon"))
        initData(true)
    }

    /**
     * Inner, so that rows can reach the activity's resources and call initData after a claim.
     */
    inner class CouponAdapter(context: Context) : BaseAdapter() {
        private val mInflater: LayoutInflater? = LayoutInflater.from(context)
        /**
         * Null until setData runs, and getCount then reports 0, so getItem and getView are only
         * reached once a list is set.
         */
        var beans: ArrayList<Coupon>? = null

        override fun getCount(): Int {
            return beans?.size ?: 0
        }

        override fun getItem(i: Int): Coupon {
            return beans!![i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * New rows are inflated once and their views cached in a ViewHolder stored as the tag. A
         * recycled convertView reuses that holder instead of looking the views up again.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val mView: View?
            if (convertView == null) {
                mView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_coupon"), null, false)
                holder = ViewHolder()
                holder.btGet = mView?.findViewById<TextView>(CPResourceUtil.getId("btGet"))!!
                holder.tv2 = mView.findViewById<TextView>(CPResourceUtil.getId("tv2"))!!
                holder.tv3 = mView.findViewById<TextView>(CPResourceUtil.getId("tv3"))!!
                holder.tv4 = mView.findViewById<TextView>(CPResourceUtil.getId("tv4"))!!
                holder.tv5 = mView.findViewById<TextView>(CPResourceUtil.getId("tv5"))!!
                mView.tag = holder
            } else {
                mView = convertView
                holder = convertView.tag as ViewHolder
            }
            // The position is always below getCount, so it is within the list.
            val bean = beans!![position]
            holder.tv2.text = bean.jian
            holder.tv3.text = bean.name
            holder.tv4.text = "剩余可领取 ${bean.num} 次"
            holder.tv5.text = "有效期至 ${bean.end_time}"

            // num is compared as text, so only exactly "0" counts as used up. Any other value,
            // including "00", shows the claim button.
            if (bean.num == "0") {
                holder.btGet.setBackgroundColor(resources.getColor(CPResourceUtil.getColorId("bgF5")))
                holder.btGet.text = "已领取"
                holder.btGet.setTextColor(resources.getColor(CPResourceUtil.getColorId("textColor")))
                // a recycled row may still carry the listener of an unclaimed coupon
                holder.btGet.setOnClickListener(null)
            } else {
                // Both branches set the background, text, colour and listener, because a recycled
                // row keeps whatever the previous coupon left there.
                holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("kyzh_login_button_bg_l_to_r"))
                holder.btGet.text = "领取"
                holder.btGet.setTextColor(resources.getColor(CPResourceUtil.getColorId("white")))
                holder.btGet.setOnClickListener {
                    // The bean is captured when the row is bound. After a successful claim the
                    // list reloads without a loading indicator.
                    UserRequest.getCoupon(this@KyzhCouponActivity, bean.id) {
                        initData(false)
                    }
                }
            }
            return mView
        }

        /**
         * Replaces the whole list rather than merging into it, then redraws the rows.
         */
        fun setData(beans: ArrayList<Coupon>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        inner class ViewHolder {
            lateinit var btGet: TextView
            lateinit var tv2: TextView
            lateinit var tv3: TextView
            lateinit var tv4: TextView
            lateinit var tv5: TextView
        }

    }
}
