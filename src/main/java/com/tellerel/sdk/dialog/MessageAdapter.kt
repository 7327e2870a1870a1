/*
 * Binds a list of DataMessage beans to a single row layout and reuses rows through a ViewHolder
 * kept in the view tag. setData stores the list and redraws at once. Each row's button opens the
 * content dialog for that row's item.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import com.tellerel.sdk.beans.DataMessage
import com.tellerel.sdk.utils.CPResourceUtil

class MessageAdapter(context: Activity) : BaseAdapter() {
    /**
     * Null until setData; getCount then reports 0.
     */
    var beans: ArrayList<DataMessage>? = null
    var mContext: Activity = context
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)
    fun setData(beans: ArrayList<DataMessage>) {
        this.beans = beans
        // Because this notifies here, callers need only setData to refresh the list.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): DataMessage {
        return beans!![position]
    }

    /**
     * Ids are positions, so they change when items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, oldView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        var convertView: View?
        if (oldView == null) {
            convertView = mInflater?.inflate(
                CPResourceUtil.getLayoutId("bjkyzh_new_message_item"),
                null,
                false
            )
            holder = ViewHolder()
            holder.message_title = convertView?.findViewById(
                CPResourceUtil.getId("message_title")
            )!!
            holder.message_time = convertView!!.findViewById<View>(
                CPResourceUtil.getId("message_time")
            ) as TextView
            holder.message_content = convertView!!.findViewById<View>(
                CPResourceUtil.getId("message_content")
            ) as TextView
            holder.btn_message = convertView!!.findViewById<View>(
                CPResourceUtil.getId("btn_message")
            ) as RelativeLayout
            convertView.tag = holder
        } else {
            // A reused row already carries its holder, so only the texts and the listener below
            // are rebound.
            holder = oldView.tag as ViewHolder
            convertView = oldView
        }
        val item = beans!![position]
        holder.message_title.text = item.name
        holder.message_time.text = item.time
        holder.message_content.text = item.content
        // The listener is replaced on every bind, so it opens the dialog for the item now in this
        // row. It then closes messageDialog if that is set.
        holder.btn_message.setOnClickListener {
            showMessageContentDialog(mContext, mContext, item)
            if (messageDialog != null) {
                messageDialog!!.dismiss()
            }
        }
        // The result is non-null in both branches, because the inflating branch has already
        // dereferenced it.
        return convertView!!
    }

    /**
     * The fields are filled only when a row is inflated, and the lateinit fields throw if read
     * before that.
     */
    inner class ViewHolder {
        lateinit var message_title: TextView
        lateinit var message_time: TextView
        lateinit var message_content: TextView
        lateinit var btn_message: RelativeLayout
    }
}
