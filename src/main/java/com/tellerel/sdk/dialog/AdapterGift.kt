/*
 * Shows a list of Gift records as rows, each with an image, a name, text and a button. setData
 * keeps the list and triggers a rebind. getView inflates a row only when no recycled view is given
 * and caches its views in a ViewHolder stored as the view's tag. It then loads the gift's header
 * image and sets the cardname and content text. Every row's button sends UserRequest.getGiftCode
 * with the gift id and then calls notifyDataSetChanged.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class AdapterGift( context: Activity) : BaseAdapter() {
    var beans: java.util.ArrayList<Gift>? = null
    private val mInflater: LayoutInflater?
    var mContext: Activity

    //重写adapter的方法
    override fun getCount(): Int {
        // Returns 0 before setData, so the beans!! calls in getItem and getView are not reached
        // while beans is null.
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): Gift {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var convertView = convertView
        if (convertView == null) {
            convertView = mInflater?.inflate(CPResourceUtil.getLayoutId("kyzh_item_gift"), null, false)
            holder = ViewHolder()
            // The !! throws a NullPointerException if the layout found through CPResourceUtil
            // lacks a view with that name.
            holder.iv1 = convertView?.findViewById<ImageView>(CPResourceUtil.getId("iv1"))!!
            holder.tv1 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv1"))!!
            holder.tv2 = convertView.findViewById<TextView>(CPResourceUtil.getId("tv2"))!!
            holder.btGet = convertView.findViewById<Button>(CPResourceUtil.getId("btGet"))!!
            convertView.tag = holder
        } else {
            // The cast holds only for views built and tagged above.
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        loadImage(holder.iv1, mContext, item.header)
        holder.tv1.setText(item.cardname)
        holder.tv2.text = item.content
        // The listener captures the item bound now. notifyDataSetChanged makes the widget rebind
        // the visible rows from beans.
        holder.btGet.setOnClickListener {
            UserRequest.getGiftCode(mContext, item.id)
            notifyDataSetChanged()
        }
        return convertView
    }

    inner class ViewHolder {
        lateinit var btGet: Button
        lateinit var iv1: ImageView
        lateinit var tv1: TextView
        lateinit var tv2: TextView
    }

    fun setData(
        beans: java.util.ArrayList<Gift>
    ) {
        // Stores the caller's list as is, so later changes the caller makes to it show up at the
        // next rebind.
        this.beans = beans
        notifyDataSetChanged()
    }

    //构造方法，参数是上下文
    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }
}
