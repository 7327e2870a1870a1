/*
 * Shows a list of Order records as rows, each with an icon and four text fields. setData stores
 * the list and asks the list to rebind, and getCount reads its size. getView inflates a row layout
 * looked up by name, caches the row's views in a ViewHolder kept in the view's tag, and fills them
 * from the order at that position.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class AdapterPayHistory(context: Activity): BaseAdapter(){
    private var mInflater: LayoutInflater? = null
    var beans: ArrayList<Order>? = null
    var mContext = context

    init {
        this.mInflater = LayoutInflater.from(context)
    }
    override fun getCount(): Int {
        // A null list gives zero rows, so nothing is drawn and getItem is not reached before
        // setData.
        return beans?.size ?: 0
    }

    override fun getItem(position: Int): Order {
        // The !! throws if beans is null; getItem is only reached safely because getCount returns
        // 0 in that case.
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        // The row position doubles as the id, so ids follow positions rather than particular
        // orders.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        // A recycled row already carries its ViewHolder, so views are looked up only once per
        // inflated row.
        if (convertView == null) {
            view = this.mInflater!!.inflate(CPResourceUtil.getLayoutId("kyzh_item_payhistory"), null, false)
            holder = ViewHolder()
            holder.iv1 = view.findViewById(CPResourceUtil.getId("iv1"))
            holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
            holder.tv2 = view.findViewById(CPResourceUtil.getId("tv2"))
            holder.tv3 = view.findViewById(CPResourceUtil.getId("tv3"))
            holder.tv4 = view.findViewById(CPResourceUtil.getId("tv4"))
            view.tag = holder
        } else {
            // This cast only works if every recycled view was inflated here and tagged with a
            // ViewHolder.
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val order = getItem(position)
        // 加载图片
        loadImage(holder.iv1, mContext, order.icon)
        holder.tv1.text = order.payment
        holder.tv2.text = order.money
        holder.tv3.text = order.order_time
        holder.tv4.text = order.status
        return view
    }
    inner class ViewHolder internal constructor() {

        lateinit var iv1: ImageView
        lateinit var tv1: TextView
        lateinit var tv2: TextView
        lateinit var tv3: TextView
        lateinit var tv4: TextView
    }

    fun setData(beans: ArrayList<Order>){
        // The list reference itself is stored, and the notify call makes the list rebind all rows.
        this.beans =beans
        notifyDataSetChanged()
    }
}
