/*
 * Binds a list of Message beans to chat rows in a ListView and picks one of two row layouts by
 * each message's type. Inflated rows are reused through a ViewHolder kept in the view tag. Layout
 * and view ids are looked up by name through CPResourceUtil, so both layouts must contain every id
 * the holder reads. Each bind restyles the row from the item: VIP look and wing images from isVip,
 * text or image content from messageType, and a time header from this message's time and the one
 * before it.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.loadImage

class GroupMessageAdapter(context: Activity) : BaseAdapter() {
    /**
     * Null until setData; getCount then reports 0, but getItem and getItemViewType throw through
     * the !! if called.
     */
    var beans: ArrayList<Message>? = null
    var mContext: Activity = context
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)
    /**
     * Only the reference is stored and nothing is redrawn, so the caller must call
     * notifyDataSetChanged after this.
     */
    fun setData(beans: ArrayList<Message>) {
        this.beans = beans
    }

    /**
     * 返回所需的layout文件数目
     */
    override fun getViewTypeCount(): Int {
        // Android requires getItemViewType to return 0 up to this count minus one, so every
        // Message.type must be 0 or 1.
        return 2
    }

    /**
     *
     * 根据内容的合适判断出，这个position 应该显示那种类型的布局
     */
    override fun getItemViewType(position: Int): Int {
        // The type is passed through unchanged: getView inflates the plain layout for 0 and the
        // "_right" layout for any other value.
        val chatMessage = beans!![position]
        return chatMessage.type
    }

    /**
     * 根据 getItemViewType 所得到的处理结果，选择需要的布局，进行处理
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        // ListView recycles rows within their own view type, so the holder found in a recycled
        // row's tag matches the layout for this position.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = mInflater?.inflate(
                        CPResourceUtil.getLayoutId("bjkyzh_chat_message_item"), null, false)
                holder = ViewHolder()
                // Both layouts are read with the same ids, so the fields named Left are also used
                // in the right-side layout; a missing id fails here, through !! or the cast.
                holder.iconLeft = convertView?.findViewById(CPResourceUtil.getId("iconLeft"))!!
                holder.textLeft = convertView.findViewById<View>(CPResourceUtil.getId("textLeft")) as TextView
                holder.username = convertView.findViewById<View>(CPResourceUtil.getId("username")) as TextView
                holder.getTime = convertView.findViewById<View>(CPResourceUtil.getId("send_time")) as TextView
                holder.imgLeft = convertView.findViewById(CPResourceUtil.getId("imgLeft"))!!
                holder.vipIcon = convertView.findViewById(CPResourceUtil.getId("vip_icon"))!!
                holder.left_chibang = convertView.findViewById(CPResourceUtil.getId("left_chibang"))!!
                holder.right_chibang = convertView.findViewById(CPResourceUtil.getId("right_chibang"))!!
                convertView.tag = holder
            } else {
                convertView = mInflater?.inflate(
                        CPResourceUtil.getLayoutId("bjkyzh_chat_message_item_right"), null, false)
                holder = ViewHolder()
                holder.iconLeft = convertView?.findViewById(CPResourceUtil.getId("iconLeft"))!!
                holder.textLeft = convertView.findViewById<View>(
                        CPResourceUtil.getId("textLeft")) as TextView
                holder.username = convertView.findViewById<View>(
                        CPResourceUtil.getId("username")) as TextView
                holder.getTime = convertView.findViewById<View>(
                        CPResourceUtil.getId("send_time")) as TextView
                holder.imgLeft = convertView.findViewById(CPResourceUtil.getId("imgLeft"))!!
                holder.vipIcon = convertView.findViewById(CPResourceUtil.getId("vip_icon"))!!
                holder.left_chibang = convertView.findViewById(CPResourceUtil.getId("left_chibang"))!!
                holder.right_chibang = convertView.findViewById(CPResourceUtil.getId("right_chibang"))!!
                convertView.tag = holder
            }
        } else {
            // A recycled row keeps visibilities, images and listeners from its last bind, so every
            // branch below must set whatever it relies on.
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.username.text = item.userName
        loadImage(holder.iconLeft, mContext, item.icon)
        // Only the exact string "0" counts as an ordinary user; any other value, null included,
        // takes the VIP branch.
        if (item.isVip == "0") {
            //普通用户
            holder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId(
                    "new_radius_8dp_blue"))
            holder.textLeft.setPadding(20, 20, 20, 20)
            holder.vipIcon.visibility = View.GONE
            holder.left_chibang.visibility = View.GONE
            holder.right_chibang.visibility = View.GONE
            holder.textLeft.setTextColor(mContext.resources.getColor(
                    CPResourceUtil.getColorId("white")))
        } else {
            //VIP 用户
            holder.vipIcon.visibility = View.VISIBLE
            // The wings shown here stay visible only for TXT messages, because both image branches
            // below hide them again.
            holder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId("wuchibangone"))
            holder.textLeft.setTextColor(mContext.resources.getColor(
                    CPResourceUtil.getColorId("vip_text")))
            //显示翅膀
            holder.left_chibang.visibility = View.VISIBLE
            holder.right_chibang.visibility = View.VISIBLE
            // The Glide loads run only while isDestroy(mContext) is false; otherwise the wing
            // views keep their earlier drawable.
            if (!isDestroy(mContext)) {
                Glide.with(mContext).load("https://assets.example/static/images/chibang.gif")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.left_chibang)
                Glide.with(mContext)
                        .load("https://assets.example/static/images/youchibang.gif")
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.right_chibang)
            }
        }
        //判断消息类型:消息类型(TXT文本，IMAGE_USER用户图片)
        if (item.messageType.equals("TXT")) {
            holder.imgLeft.visibility = View.GONE
            holder.textLeft.text = item.content
            holder.textLeft.visibility = View.VISIBLE
        } else if (item.messageType.equals("IMAGE_USER")) {
            holder.imgLeft.visibility = View.VISIBLE
            holder.textLeft.visibility = View.GONE
            val uri = Uri.parse(item.imgUri)
            // A load still pending from the row's earlier image would land over this one.
            Glide.clear(holder.imgLeft)
            holder.imgLeft.setImageURI(uri)
            // The listener is replaced on each bind, so a click opens the uri of the item now in
            // this row.
            holder.imgLeft.setOnClickListener { mContext.showOpenImageMainDialog(mContext, uri) }
            holder.left_chibang.visibility = View.GONE
            holder.right_chibang.visibility = View.GONE
        } else {
            // Any messageType other than TXT and IMAGE_USER is treated as a remote image that
            // Glide loads from imgUri.
            holder.left_chibang.visibility = View.GONE
            holder.right_chibang.visibility = View.GONE
            holder.imgLeft.visibility = View.VISIBLE
            item.imgUri
            if (!isDestroy(mContext)) {
                Glide.with(mContext).load(item.imgUri).into(holder.imgLeft)
            }
            holder.textLeft.visibility = View.GONE
            // The listener captures this bind's item, so after recycling it opens the imgUri of
            // the current message.
            holder.imgLeft.setOnClickListener {
                var url = item.imgUri
                val ss = "点击了" + position + "图片"
                mContext.showOpenImageDialog(mContext, url)
            }
        }
        item.getTime
        timers.size.toString()
        // The first row always shows a header, computed from its own time with null as the
        // previous time.
        if (position == 0) {
            val times = TimeUtils.getTimes(TimeUtils.getDateToString(item.getTime), null)
            holder.getTime.visibility = View.VISIBLE
            holder.getTime.text = times
        } else {
            val a = TimeUtils.getDateToString(item.getTime)
                    .toString() + "----------" + TimeUtils.getDateToString(
                    beans!![position - 1].getTime).toString() + "--" + position
            val times = TimeUtils.getTimes(TimeUtils.getDateToString(item.getTime),
                    TimeUtils.getDateToString(beans!![position - 1].getTime))
            // Later rows show a header only when getTimes returns non-null for this time and the
            // previous row's time. Otherwise the header is hidden, so a recycled row does not keep
            // an old one.
            if (times != null) {
                holder.getTime.visibility = View.VISIBLE
                holder.getTime.text = times
            } else {
                holder.getTime.visibility = View.GONE
            }
        }
        return convertView
    }

    override fun getCount(): Int {
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): Message {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they shift when items are inserted or removed.
        return position.toLong()
    }

    /**
     * The fields are lateinit and are filled only when a row is inflated; reading one earlier
     * throws.
     */
    inner class ViewHolder {
        lateinit var getTime: TextView
        lateinit var iconLeft: ImageView
        lateinit var imgLeft: ImageView
        lateinit var vipIcon: ImageView
        lateinit var textLeft: TextView
        lateinit var username: TextView
        lateinit var left_chibang: ImageView
        lateinit var right_chibang: ImageView
    }

}
