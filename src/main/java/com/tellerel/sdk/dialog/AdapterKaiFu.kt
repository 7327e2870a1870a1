/*
 * Shows KaiFuData entries in a list, one inflated "fragment_serview_list_item" layout per row.
 * Callers hand over the list through setData, which also tells attached views to redraw. Until
 * then, getCount reports zero. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag, so the four TextView lookups run only once per inflated row.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.tellerel.sdk.beans.KaiFuData
import com.tellerel.sdk.utils.CPResourceUtil

class AdapterKaiFu(context: Activity) : BaseAdapter() {
    var mContext: Activity
    private var mInflater //界面代理
            : LayoutInflater? = null

    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    /**
     * This stays null until setData runs. getItem and getView index it with !!, so they must only
     * be called after data is set. A list view won't ask for rows while getCount returns 0.
     */
    var beans: ArrayList<KaiFuData>? = null

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size

    }

    override fun getItem(position: Int): KaiFuData {
        return beans!![position]
    }

    /**
     * Row ids are plain positions, so an id can point at a different item after setData.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: ViewHolder
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // stored in the tag. Otherwise the holder stored earlier is read back.
        if (convertView == null) {
            view = mInflater!!.inflate(
                CPResourceUtil.getLayoutId("fragment_serview_list_item"),
                null, false)
            holder = ViewHolder()
            holder.service_data = view.findViewById(
                CPResourceUtil.getId("service_data")) as TextView
            holder.service_time = view.findViewById(
                CPResourceUtil.getId("service_time")) as TextView
            holder.service_name = view.findViewById(
                CPResourceUtil.getId("service_name")) as TextView
            holder.openService = view.findViewById(
                CPResourceUtil.getId("openService")) as TextView
            view.tag = holder
        } else {

            holder = view!!.tag as ViewHolder
        }
        val data = beans!![position]
        // time1 goes into service_data and time2 into service_time.
        holder.service_data.text = data.time1
        holder.service_time.text = data.time2
        holder.service_name.text = data.server_name
        holder.openService.text = data.type
        return view
    }

    inner class ViewHolder {
        lateinit var service_name: TextView
        lateinit var service_time: TextView
        lateinit var service_data: TextView
        lateinit var openService: TextView
    }

    fun setData(beans: ArrayList<KaiFuData>) {
        this.beans = beans
        notifyDataSetChanged()
    }
}
