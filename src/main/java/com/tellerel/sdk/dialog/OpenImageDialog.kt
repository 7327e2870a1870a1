/*
 * Shows an image from a URL in one module-wide dialog. showOpenImageDialog builds a fresh
 * AlertDialog around the view from getView, stores it in openImageDialog, shows it, and then sizes
 * its window to the orientation. getView loads the URL with Glide into the inflated ImageView.
 * dismissOpenImageDialog closes whichever dialog was stored last.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Holds only the most recently created dialog, and it stays set after dismissal.
 */
private var openImageDialog: AlertDialog? = null

fun dismissOpenImageDialog() {
    if (openImageDialog != null) {
        if (openImageDialog!!.isShowing) {
            openImageDialog!!.dismiss()
        }
    }
}

/**
 * The layout and view ids are looked up by name at runtime through CPResourceUtil. ctx inflates
 * the view, while context ties the Glide request to that Activity's lifecycle.
 */
private fun getView(ctx: Context, context: Activity, imgUrl: String): View? {
    var view: View? = View.inflate(ctx, CPResourceUtil.getLayoutId("kyzh_activity_big_image_dialog"), null)
    val imgView = view!!.findViewById<ImageView>(CPResourceUtil.getId("image_big"))
    // DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, so
    // reopening the same URL can skip the network.
    Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgView)
    imgView.setOnClickListener(OpenImageDialogClickListener)
    return view
}

fun Activity.showOpenImageDialog(context: Activity, imgUrl: String) {

    // The receiver Activity builds the dialog and inflates its view. The context argument is used
    // only for Glide and the dp conversion.
    openImageDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(this, context, imgUrl)
    ).create()
    if (openImageDialog != null) {
        openImageDialog!!.show()
    }
    // 横屏时靠右显示，竖屏时从底部弹出
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = openImageDialog?.getWindow()
        window?.setGravity(Gravity.RIGHT)
        val decorView = window?.getDecorView()
        decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.getAttributes()
        attributes?.width = WindowUtil.dip2px(context, 380f)
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(attributes)
    } else {
        val window = openImageDialog?.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.getDecorView()?.setPadding(0, 0, 0, 0)

        val attributes = window?.getAttributes()
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(attributes)
    }

}

object OpenImageDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
