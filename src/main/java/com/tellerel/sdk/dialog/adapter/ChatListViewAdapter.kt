/*
 * Renders chat room rows from three lists the owner supplies through setters: the messages, the
 * image URLs and a map from row to image index. Each row reuses one layout and flips its direction
 * for own messages, showing either text or an image. The setters replace the lists without
 * notifying, so the caller has to call notifyDataSetChanged.
 */
package com.tellerel.sdk.dialog.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.showOpenImageDialog
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

/**
 * Rows of the chat room. Own rows (type 1 text, 3 image) are mirrored to the right. Tapping an
 * image opens imageList[imagePosition[row]] in the big image dialog.
 */
class ChatListViewAdapter(context: Context) : BaseAdapter() {
    private val activity = context as Activity
    private var userList = ArrayList<ChatMessageBean>()
    private var imageList = ArrayList<String>()
    /**
     * A row without an entry here opens nothing when its image is tapped.
     */
    private var imagePosition = HashMap<Int, Int>()

    // The dialog sets these while the list scrolls. Rows here play no GIF or voice and Glide
    // caches the images, so they change nothing.
    var isPicRefresh = true
    var handler: Handler? = Handler(Looper.getMainLooper())
    fun setIsGif(isGif: Boolean) {}
    fun stopPlayVoice() {}

    /**
     * The setters keep the caller's list object itself, so later changes to it show on the next
     * getView.
     */
    fun setUserList(list: ArrayList<ChatMessageBean>) {
        userList = list
    }

    fun setImageList(list: ArrayList<String>) {
        imageList = list
    }

    fun setImagePosition(map: HashMap<Int, Int>) {
        imagePosition = map
    }

    override fun getCount() = userList.size

    override fun getItem(position: Int) = userList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // One layout serves every type, so any recycled view can be reused.
        val view = convertView ?: View.inflate(activity, CPResourceUtil.getLayoutId("chat_list_item"), null)
        val bean = userList[position]
        view.findViewById<View>(CPResourceUtil.getId("chat_row")).layoutDirection =
            if (bean.type == 1 || bean.type == 3) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        view.findViewById<TextView>(CPResourceUtil.getId("chat_time")).text = bean.time
        view.findViewById<TextView>(CPResourceUtil.getId("chat_name")).text = bean.userName
        if (bean.userHeadIcon != "") loadImage(view.findViewById(CPResourceUtil.getId("chat_head")), activity, bean.userHeadIcon)
        val content = view.findViewById<TextView>(CPResourceUtil.getId("chat_content"))
        val image = view.findViewById<ImageView>(CPResourceUtil.getId("chat_image"))
        // Types below 2 (0 and 1) are text. Any other type is an image, loaded from imageLocal for
        // type 3 and from imageUrl otherwise, for example type 2.
        if (bean.type < 2) {
            content.visibility = View.VISIBLE
            image.visibility = View.GONE
            content.text = bean.userContent
        } else {
            content.visibility = View.GONE
            image.visibility = View.VISIBLE
            loadImage(image, activity, if (bean.type == 3) bean.imageLocal else bean.imageUrl)
            image.setOnClickListener {
                // The row position maps to an index into imageList; for example, imagePosition[5]
                // = 2 opens imageList[2].
                imagePosition[position]?.let { activity.showOpenImageDialog(activity, imageList[it]) }
            }
        }
        return view
    }
}
