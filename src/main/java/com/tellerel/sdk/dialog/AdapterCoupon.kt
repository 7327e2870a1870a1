/*
 * Shows a list of Coupon records as rows, each with a claim button. setData stores the list and
 * calls notifyDataSetChanged, so the list widget asks again for getCount and getView. getView
 * inflates a row layout only when no recycled view is given, keeps its TextViews in a ViewHolder
 * stored as the view's tag, then fills them from the Coupon at that position. A coupon whose num
 * is "0" gets a gray, non-clickable button; any other coupon gets a button that sends
 * UserRequest.getCoupon with its id.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tellerel.sdk.beans.Coupon
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

class AdapterCoupon( context: Activity) : BaseAdapter() {
    /**
     * Null until setData is called. setData keeps the caller's list itself, not a copy.
     */
    var beans: java.util.ArrayList<Coupon>? = null
    private val mInflater: LayoutInflater?
    var mContext: Activity

    //重写adapter的方法
    override fun getCount(): Int {
        // Returning 0 while beans is null means the widget never calls getItem or getView, which
        // both use beans!!.
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): Coupon {
        return beans!![position]
    }

    /**
     * The position is the id, so an id names a different coupon after setData swaps the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var convertView = convertView
        if (convertView == null) {
            // Inflating with a null root and attachToRoot false returns the row view unattached,
            // leaving the parent to add it.
            convertView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_coupon"), null, false)
            holder = ViewHolder()
            // The !! throws a NullPointerException if the inflated layout has no view under that
            // name.
            holder.btGet = convertView?.findViewById<TextView>(CPResourceUtil.getId("btGet"))!!
            holder.tv2 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv2"))!!
            holder.tv3 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv3"))!!
            holder.tv4 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv4"))!!
            holder.tv5 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv5"))!!
            convertView.tag = holder
        } else {
            // This cast holds only while every convertView passed in was built above and tagged
            // with this adapter's ViewHolder.
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv2.text = item.jian
        holder.tv3.text = item.name + "可用"
        holder.tv4.text = "剩余可领取 " + item.num + " 次"
        holder.tv5.text = "有效期至 " + item.end_time
        // num is compared as a string, so only the exact text "0" marks a coupon as used up; "00"
        // would still show the claim button.
        if (item.num == "0") {
            holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_jianbian_gray"))
            holder.btGet.text = "已领"
            holder.btGet.isClickable = false
        } else {
            holder.btGet.setBackgroundResource(CPResourceUtil.getDrawableId("bg_ovechers_jianbian"))
            holder.btGet.text = "领取"
            holder.btGet.setOnClickListener {
                // The listener captures the item bound now, and the result callback passed to
                // getCoupon is empty.
                UserRequest.getCoupon(mContext, item.id) { }
            }
        }
        return convertView
    }

    inner class ViewHolder {
        lateinit var btGet: TextView
        lateinit var tv2: TextView
        lateinit var tv3: TextView
        lateinit var tv4: TextView
        lateinit var tv5: TextView
    }

    fun setData(
        beans: java.util.ArrayList<Coupon>
    ) {
        this.beans = beans
        notifyDataSetChanged()
    }

    //构造方法，参数是上下文
    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }
}
