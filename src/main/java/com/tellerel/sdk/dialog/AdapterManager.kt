/*
 * Lists SmallBeanItem accounts, one "bjkyzh_smallaccountnum_item_manager" row each. Each row
 * compares its item's uid with KyzhSpDatas.UID: the matching row shows tv_loginGames, and every
 * other row shows iv_more instead. The item's changer flag decides whether iv_more is enabled and
 * which background it gets. Clicks go to MoreClickListener and UpdateNameHandler, both built from
 * this adapter and the row's item. setData swaps in the whole list and triggers a redraw.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.utils.CPResourceUtil

class AdapterManager(context: Activity) : BaseAdapter(), SmallAccountAdapter {
    /**
     * This overrides the SmallAccountAdapter property, so code holding the adapter as that
     * interface reads the Activity from here.
     */
    override var mContext: Activity
    private var mInflater //界面代理
            : LayoutInflater? = null

    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }

    var beans: ArrayList<SmallBeanItem>? = null

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size

    }

    override fun getItem(position: Int): SmallBeanItem {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        var holder: ViewHolder
        // Inflate and cache the holder only when no recycled row is passed in; otherwise reuse the
        // holder from the tag.
        if (convertView == null) {
            view = mInflater!!.inflate(
                    CPResourceUtil.getLayoutId("bjkyzh_smallaccountnum_item_manager"),
                    null, false)
            holder = ViewHolder()
            holder.tv_smaName = view.findViewById(CPResourceUtil.getId("tv_smaName")) as TextView
            holder.tv_loginGames = view.findViewById(CPResourceUtil.getId("tv_loginGames")) as TextView
            // This is looked up and cached, but getView sets nothing on it.
            holder.btn_login_xiaohao = view.findViewById(CPResourceUtil.getId("btn_login_xiaohao")) as RelativeLayout
            holder.updata_name = view.findViewById(CPResourceUtil.getId("updata_name")) as RelativeLayout
            holder.iv_more = view.findViewById(CPResourceUtil.getId("iv_more")) as TextView
            view.tag = holder
        } else {

            holder = view!!.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv_smaName.text = item.user_name
        // For example, a row whose uid equals KyzhSpDatas.UID shows tv_loginGames and hides
        // iv_more; any other uid flips both.
        if (item.uid == KyzhSpDatas.UID) {
            holder.tv_loginGames.visibility = View.VISIBLE
            holder.iv_more.visibility = View.GONE
        } else {
            holder.tv_loginGames.visibility = View.GONE
            holder.iv_more.visibility = View.VISIBLE
            // changer 0 leaves iv_more unclickable with the gray background and attaches no
            // listener. Any other value makes it clickable with the normal background and a
            // MoreClickListener for this item.
            if (item.changer == 0) {
                holder.iv_more.isClickable = false
                holder.iv_more.setBackgroundResource(
                        CPResourceUtil.getDrawableId(
                                "bg_ovechers_jianbian_gray"))
            } else {
                holder.iv_more.isClickable = true
                holder.iv_more.setBackgroundResource(
                        CPResourceUtil.getDrawableId(
                                "bg_ovechers_jianbian"))
                holder.iv_more.setOnClickListener(MoreClickListener(this, item))
            }
        }
        // This is set on every bind, recycled rows included, so the rename handler always carries
        // the item at the current position.
        holder.updata_name.setOnClickListener(UpdateNameHandler(
                this, item))
        return view
    }

    inner class ViewHolder {
        lateinit var updata_name: RelativeLayout
        lateinit var btn_login_xiaohao: RelativeLayout
        lateinit var tv_smaName: TextView
        lateinit var tv_loginGames: TextView
        lateinit var iv_more: TextView
    }

    override fun setData(beans: ArrayList<SmallBeanItem>) {
        this.beans = beans
        notifyDataSetChanged()
    }
}
