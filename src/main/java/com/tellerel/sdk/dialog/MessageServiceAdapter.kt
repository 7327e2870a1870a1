/*
 * Feeds a chat list from a list of Message beans and picks one of two row layouts for each item by
 * its type, reusing rows through a ViewHolder kept in the row's tag. Callers hand in the list with
 * setData. Until then getCount reports zero, and every other lookup indexes the list directly. For
 * each row, getView fills in the name, the avatar, a bubble style chosen by the VIP flag, and
 * either text or an image. It also shows a time label worked out from this message and the one
 * before it. Tapping a remotely loaded image opens it in a full-screen dialog that closes when
 * tapped.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.loadImage

class MessageServiceAdapter :
    BaseAdapter {
    var mContext: Activity
    /**
     * Stays null until setData is called; getCount treats null as empty, but getView, getItem and
     * getItemViewType use beans!! and assume the list is set.
     */
    var beans: ArrayList<Message>? = null
    private val mInflater: LayoutInflater?


    fun setData(beans: ArrayList<Message>){
        // Keeps the caller's list reference itself; nothing here calls notifyDataSetChanged, so
        // redrawing after a change is up to the caller.
        this.beans = beans
    }


    /**
     * Inflates a new row only when no recycled view is passed in; otherwise it reuses the holder
     * stored in that view's tag and only rebinds the data.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, oldView: View?, parent: ViewGroup?): View {

        var convertView = oldView



        val holder: ViewHolder
        if (convertView == null) {
            holder = ViewHolder()




            // 根据自定义的Item布局加载布局
            convertView = if (getItemViewType(position) == 0) {
                // Type 0 picks the left-side layout and any other type the right-side one, so both
                // layouts must contain every id looked up below.
                mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item"), null, false)

            } else {
                mInflater?.inflate(CPResourceUtil.getLayoutId("bjkyzh_chat_message_item_right"), null, false)
            }
            holder.iconLeft = convertView?.findViewById(CPResourceUtil.getId("iconLeft"))!!
            holder.textLeft = convertView!!.findViewById(CPResourceUtil.getId("textLeft"))
            holder.username = convertView!!.findViewById(CPResourceUtil.getId("username"))

            holder.getTime = convertView!!.findViewById(CPResourceUtil.getId("send_time"))
            holder.imgLeft = convertView!!.findViewById(CPResourceUtil.getId("imgLeft"))
            holder.vipIcon = convertView!!.findViewById(CPResourceUtil.getId("vip_icon"))
            // Storing the holder lets a recycled row skip both inflation and the six findViewById
            // lookups.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }


        val item = beans!![position]
        holder.apply {
            username.text = item.userName
        }
        loadImage(holder.iconLeft, mContext, item.icon)
        // Only the exact string "0" counts as non-VIP; any other value shows the VIP icon and the
        // alternate bubble drawable.
        if (item.isVip == "0") {
            holder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId("new_radius_8dp_blue"))
            holder.textLeft.setPadding(20, 20, 20, 20)
            holder.vipIcon.visibility = View.GONE
        } else{
            holder.vipIcon.visibility = View.VISIBLE
            holder.textLeft.setBackgroundResource(CPResourceUtil.getDrawableId("qipao_test"))

        }
        // TXT shows text only; IMAGE_USER shows an image from a local URI; every other type loads
        // imgUri through loadImage and opens the large view on tap.
        if (item.messageType == "TXT") {
            holder.imgLeft.visibility = View.GONE
            holder.textLeft.text = item.content
            holder.textLeft.visibility = View.VISIBLE

        }else if(item.messageType == "IMAGE_USER"){
            holder.imgLeft.visibility = View.VISIBLE
            holder.textLeft.visibility = View.GONE
            // setImageURI decodes the image on the calling thread, so this branch reads the URI
            // directly rather than through loadImage.
            var uri = Uri.parse(item.imgUri)
            holder.imgLeft.setImageURI(uri)

        }

        else {
            holder.imgLeft.visibility = View.VISIBLE
            var imgUri = item.imgUri

            loadImage(holder.imgLeft, mContext, item.imgUri)
            holder.textLeft.visibility = View.GONE
            holder.imgLeft.setOnClickListener {
                val message = "点击了" + position + "图片"
                bigImageLoader(item.imgUri)
            }

        }


        val time = item.getTime

        val timeBeanService = getTimersService()
        val timersServicesize = timeBeanService.size.toString()
        // Every row except the first compares its time with the previous message's time; when
        // getTimes returns null the time view is hidden.
        if (position != 0){

            val lastTime = TimeUtils.getDateToString(time)

            val lastTimes = lastTime + "----------" + TimeUtils.getDateToString(beans!![position - 1].getTime)+"--"+position

            val times = TimeUtils.getTimes(lastTime,TimeUtils.getDateToString(beans!![position - 1].getTime))
            if(times != null){
                holder.getTime.visibility = View.VISIBLE
                holder.getTime.text = times
            }else{
                holder.getTime.visibility = View.GONE
            }

        }else{

            // The first row always shows its label, computed with no previous time to compare.
            val lastTime = TimeUtils.getDateToString(time)

            val times = TimeUtils.getTimes(lastTime,null)
            holder.getTime.visibility = View.VISIBLE
            holder.getTime.text = times
        }
        return convertView

    }

    //大图点击事件
    private fun bigImageLoader(imgUri: String) {


        // Shows the image in a plain Dialog with a transparent background, sized to the full
        // display width and height in pixels; tapping the image dismisses it.
        val dialog =Dialog(mContext)
        var view = ImageView(mContext)
        loadImage(view,mContext,imgUri)
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
        // The content is set after show(), and the window attributes below are applied last, to
        // the dialog that is already showing.
        dialog.setContentView(view)

        view.scaleType = ImageView.ScaleType.CENTER
        val bigImageLoaderClickListener = View.OnClickListener { dialog.dismiss() }
        view.setOnClickListener(
            bigImageLoaderClickListener
        )
        val resources = mContext.resources
        val dm = resources.displayMetrics
        val w = dm.widthPixels
        val h = dm.heightPixels
        val window = dialog.window
        val lp: WindowManager.LayoutParams = window.attributes
        lp.width = w;//把Dialog设置成指定宽高
        lp.height = h
        dialog.window.attributes = lp


    }

    /**
     * Must match the two layouts inflated in getView; the adapter framework requires
     * getItemViewType to return a value from 0 to 1.
     */
    override fun getViewTypeCount(): Int {
        // 一共两种Item
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        val data = beans!![position]

        // Message.type is returned unchanged, so each message's type must already be 0 or 1.
        return data.type
    }


    override fun getItem(position: Int): Message {
        return beans!![position]
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the message when the
     * list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if(beans == null){
            0
        }else{
            beans!!.size
        }

    }


    /**
     * All fields are lateinit and are set together when a row is first inflated.
     */
    inner class ViewHolder {
        lateinit var iconLeft: ImageView
        lateinit var textLeft: TextView
        lateinit var username: TextView
        lateinit var getTime: TextView
        lateinit var imgLeft:ImageView
        lateinit var vipIcon:ImageView
    }

    /**
     * The only constructor; the Activity given here serves the inflater, image loading and the
     * large-image dialog.
     */
    constructor(context: Activity) : super() {
        mContext = context
        mInflater = LayoutInflater.from(mContext)
    }

}
