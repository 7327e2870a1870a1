/*
 * Backs a ListView of GoAppList rows, each showing a name and a button that opens a target through
 * JoinAppUtils according to the row's type. setData swaps in a new list and refreshes the view,
 * while getView reuses recycled rows through a ViewHolder stored as the view tag.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.tellerel.sdk.beans.GoAppList
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils

import java.util.ArrayList

class GoToAppAdapter(context: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater?
    var mContext: Activity = context
    var beans: ArrayList<GoAppList>? = null
    override fun getCount(): Int {
        // A null list counts as empty, so no rows show before setData is called.
        return if (beans == null) 0 else beans!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View? = null
        val holder: ViewHolder
        if (convertView == null) {
            //获得布局文件的View
            view = mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_go_to_app_item"),null,false)
            holder = ViewHolder();
            holder.tv_smaName = view?.findViewById<TextView>(CPResourceUtil.getId("tv_smaName"))!!
            holder.tv_loginGames = view!!.findViewById<TextView>(CPResourceUtil.getId("tv_loginGames"))!!
            //设置标志
            view.setTag(holder)
        } else {
            //取得标记
            view = convertView
            holder = view.getTag() as ViewHolder
        }
        val item = beans!![position]
        holder.tv_smaName.setText(item.name)
        holder.tv_loginGames.setText(item.button_name)
        // The listener is set again on every bind, so a recycled row always acts on its current
        // item; type 1 passes res, type 2 passes url, and type 3 passes res, id_name and id to
        // their JoinAppUtils calls, while any other type does nothing.
        holder.tv_loginGames.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (item.type == 1) {
                    JoinAppUtils.goAppActivity(mContext, item.res)
                } else if (item.type == 2) {
                    JoinAppUtils.goAppBrowserToUrlActivity(mContext,item.url)
                } else if (item.type == 3) {
                    JoinAppUtils.goAppActivityForName(mContext,item.res,item.id_name,item.id)
                }
            }
        })


        return view!!
    }

    fun setData(beans: ArrayList<GoAppList>) {
        // Stores the caller's list itself, so later changes to that list show on the next refresh.
        this.beans = beans
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): GoAppList {
        return beans!!.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder {
        lateinit var tv_smaName: TextView
        lateinit var tv_loginGames: TextView
    }

    /**
     * 初始化布局加载器
     */
    init {
        mInflater = LayoutInflater.from(context)
    }
}
