/*
 * Backs the list in the choose-account dialog with SmallBeanItem rows. setData supplies the list
 * and refreshes the view. getView binds each row's name and wires two clicks. The login click
 * requests a token for that item's uid, reports the result to KyzhLib.accountListener and then
 * dismisses the dialog. The rename click is handled by UpdateNameHandler.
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
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.md5

class AdapterChooseAccount(context: Activity) : BaseAdapter(), SmallAccountAdapter {
    /**
     * Stays null until setData runs: getCount then reports 0, but getItem and getView dereference
     * it with !! and throw.
     */
    var beans: ArrayList<SmallBeanItem>? = null
    override var mContext = context
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)

    override fun getCount(): Int {
        beans?.let {
            return it.size
        } ?: also {
            return 0
        }
    }

    override fun getItem(position: Int): SmallBeanItem {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        // Inflates a row only when there is no recycled one to reuse, and keeps a ViewHolder in
        // the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater!!.inflate(
                CPResourceUtil.getLayoutId("bjkyzh_smallaccountnum_item"),
                null,
                false
            )
            holder = ViewHolder()
            holder.tv_smaName = convertView
                .findViewById(CPResourceUtil.getId("tv_smaName"))
            holder.tv_loginGames = convertView
                .findViewById(CPResourceUtil.getId("tv_loginGames"))
            holder.btn_login_xiaohao = convertView
                .findViewById(CPResourceUtil.getId("btn_login_xiaohao"))
            holder.updata_name = convertView
                .findViewById(CPResourceUtil.getId("updata_name"))
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.tv_smaName.text = item.user_name
        // Listeners are set again on every bind because a recycled row may now show a different
        // item.
        holder.btn_login_xiaohao.setOnClickListener {
            // The signature input joins uid, APP_ID and LOGIN_KEY with no separator, so uid 12,
            // APP_ID "a" and key "k" give "12ak" before md5().
            val signString = "${item.uid}${KyzhSpDatas.APP_ID}${KyzhSpDatas.LOGIN_KEY}".md5()
            UserRequest.setSmallItem(signString, item.uid, mContext) {
                // UID is stored even when no token comes back, and the dialog is dismissed on both
                // success and failure.
                KyzhSpDatas.UID = this.uid
                if (token.isEmpty()) {
                    KyzhLib.accountListener.error("登录失败")
                } else {
                    KyzhSpDatas.TOKEN = token
                    KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID)
                }
                dismissChooseAccountDialog()
            }
        }
        holder.updata_name.setOnClickListener(UpdateNameHandler(this, item))
        return convertView!!
    }

    override fun setData(beans: ArrayList<SmallBeanItem>) {
        this.beans = beans
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        lateinit var tv_smaName: TextView
        lateinit var tv_loginGames: TextView
        lateinit var btn_login_xiaohao: RelativeLayout
        lateinit var updata_name: RelativeLayout
    }

}
