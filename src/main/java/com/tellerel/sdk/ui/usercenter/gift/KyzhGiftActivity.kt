/*
 * Shows the gift list in a ListView. onCreate inflates the layout and attaches an empty
 * GiftAdapter, and only then requests gifts, so the list draws zero rows until the request
 * callback hands its list to setData. The inner adapter binds each Gift to a recycled row through
 * a ViewHolder stored in the row's tag. Each row's button gets a GiftClickListener built from the
 * gift shown in that row.
 */
package com.tellerel.sdk.ui.usercenter.gift

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

import java.util.ArrayList

class KyzhGiftActivity : KyzhBaseActivity() {
    private lateinit var rvGift: ListView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_gift"))
        rvGift = findViewById(CPResourceUtil.getId("rvGift"))
        val adapter = GiftAdapter(this)
        rvGift.adapter = adapter
        // Inside the callback, this is the received gift list rather than the activity, because
        // setData only accepts an ArrayList of Gift; the adapter then refreshes its rows.
        UserRequest.getGift(this) { adapter.setData(this) }
    }

    inner class GiftAdapter(context: Context) : BaseAdapter() {
        private var mInflater: LayoutInflater? = null
        var beans: ArrayList<Gift>? = null
        /**
         * Only called for positions below getCount, and getCount stays zero while beans is null,
         * so the beans!! lookup below runs only after setData has supplied a list.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = mInflater!!.inflate(CPResourceUtil.getLayoutId("kyzh_item_gift"), null, false)
                holder = ViewHolder()
                holder.iv1 = view.findViewById<ImageView>(CPResourceUtil.getId("iv1"))!!
                holder.tv1 = view.findViewById<TextView>(CPResourceUtil.getId("tv1"))!!
                holder.tv2 = view.findViewById<TextView>(CPResourceUtil.getId("tv2"))!!
                holder.btGet = view.findViewById<Button>(CPResourceUtil.getId("btGet"))!!
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val gift = beans!![position]
            loadImage(holder.iv1, this@KyzhGiftActivity, gift.header)
            holder.tv1.text = gift.cardname
            holder.tv2.text = gift.content
            // A new listener is set on every bind because a recycled row would otherwise keep the
            // listener of the gift it showed before.
            holder.btGet.setOnClickListener(GiftClickListener(this, gift))
            return view
        }

        fun setData(beans: ArrayList<Gift>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (beans == null) 0 else beans!!.size
        }

        override fun getItem(position: Int): Gift = beans!![position]

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
            lateinit var tv2: TextView
            lateinit var btGet: Button
        }

        init {
            mInflater = LayoutInflater.from(context)
        }
    }
}
