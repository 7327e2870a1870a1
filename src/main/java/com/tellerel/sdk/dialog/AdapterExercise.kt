/*
 * Shows a list of ExerciseBeanItem records as rows with a title and a time range. It reuses rows
 * through a ViewHolder kept in the view's tag, in the same way as the other adapters here. getView
 * writes the start and end times into one line and passes the image of the item's first list entry
 * to loadImage. It then hides the ImageView with GONE. Tapping a row's container calls
 * showExerciseContentDialog on the Activity with the item's curl, then dismisses exerciseDialog.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.beans.ExerciseBeanItem
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class AdapterExercise( context: Activity) : BaseAdapter() {
    var beans: java.util.ArrayList<ExerciseBeanItem>? = null
    private val mInflater: LayoutInflater?
    var mContext: Activity

    //重写adapter的方法
    override fun getCount(): Int {
        // Returns 0 until setData is called, which keeps beans!! in getItem and getView from
        // running on null.
        return if (beans == null) 0 else beans!!.size
    }

    override fun getItem(position: Int): ExerciseBeanItem {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var convertView = convertView
        if (convertView == null) {
            convertView =
                mInflater?.inflate(CPResourceUtil.getLayoutId("strategy_recycler_item"), null, false)
            holder = ViewHolder()
            holder.txt_title = convertView?.findViewById<TextView>(CPResourceUtil.getId("txt_title"))!!
            holder.txt_content =
                convertView.findViewById<TextView>(CPResourceUtil.getId("txt_content"))!!
            holder.img_recycler =
                convertView.findViewById<ImageView>(CPResourceUtil.getId("img_recycler"))!!
            holder.re_exercise =
                convertView.findViewById<RelativeLayout>(CPResourceUtil.getId("re_exercise"))!!
            convertView.tag = holder
        } else {
            // The cast only holds while every recycled view comes from this method.
            holder = convertView.tag as ViewHolder
        }
        val item = beans!![position]
        holder.txt_title.text = item.title
        // For example, time "10:00" and end_time "12:00" show as 开始时间：10:00, then four spaces,
        // then 结束时间：12:00.
        holder.txt_content.text = "开始时间：" + item.time + "    结束时间：" + item.end_time
        loadImage(
            holder.img_recycler,
            mContext,
            item.list[0].image
        )
        holder.img_recycler.visibility = View.GONE
        // The listener is set again on every bind, so a recycled row opens the curl of the item it
        // now shows.
        holder.re_exercise.setOnClickListener {
            // Opens the content at item.curl first, then dismisses exerciseDialog. The safe call
            // skips the dismiss when it is null.
            mContext.showExerciseContentDialog(mContext, item.curl)
            exerciseDialog?.dismiss()
        }
        return convertView
    }

    inner class ViewHolder {
        lateinit var img_recycler: ImageView
        lateinit var re_exercise: RelativeLayout
        lateinit var txt_content: TextView
        lateinit var txt_title: TextView
    }

    fun setData(
        beans: java.util.ArrayList<ExerciseBeanItem>
    ) {
        // Keeps the caller's list by reference, then asks the widget to rebind.
        this.beans = beans
        notifyDataSetChanged()
    }

    //构造方法，参数是上下文
    init {
        mContext = context
        mInflater = LayoutInflater.from(context)
    }
}
