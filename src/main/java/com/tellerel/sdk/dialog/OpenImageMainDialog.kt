/*
 * Follows the same flow as the URL image dialog, but for a local Uri. showOpenImageMainDialog
 * stores a new AlertDialog in openImageMainDialog, shows it and sizes its window by orientation,
 * and dismissOpenImageMainDialog closes the last one stored. getView sets the Uri straight on the
 * ImageView without Glide, so no disk cache is involved.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.utils.CPResourceUtil

private var openImageMainDialog: AlertDialog? = null

fun dismissOpenImageMainDialog() {
    if (openImageMainDialog != null) {
        if (openImageMainDialog!!.isShowing) {
            openImageMainDialog!!.dismiss()
        }
    }
}


private fun getView(ctx: Context, context: Activity, imgUrl: Uri): View? {
    var view: View? = View.inflate(ctx, CPResourceUtil.getLayoutId("kyzh_activity_big_image_dialog"), null)
    val imgView = view!!.findViewById<ImageView>(CPResourceUtil.getId("image_big"))
    // setImageURI decodes the image on the calling thread, here the UI thread, each time the
    // dialog opens.
    imgView.setImageURI(imgUrl)
    imgView.setOnClickListener(OpenImageMainDialogClickListener)
    return view

}

/**
 * Calling this again before dismissing overwrites openImageMainDialog, and the earlier dialog can
 * then no longer be closed through dismissOpenImageMainDialog.
 */
fun Activity.showOpenImageMainDialog(context: Activity, imgUrl: Uri) {

    openImageMainDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog")).setView(getView(this, context, imgUrl)
    ).create()
    if (openImageMainDialog != null) {
        openImageMainDialog!!.show()
    }

    // 横屏时靠右显示，竖屏时从底部弹出
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val window = openImageMainDialog?.getWindow()
        window?.setGravity(Gravity.RIGHT)
        val decorView = window?.getDecorView()
        decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.getAttributes()
        // The landscape width is fixed at 380 dp, converted to pixels with the context Activity,
        // and the height fills the screen.
        attributes?.width = WindowUtil.dip2px(context, 380f)
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.setAttributes(attributes)
    } else {
        val window = openImageMainDialog?.getWindow()
        window?.setGravity(Gravity.BOTTOM)
        window?.getDecorView()?.setPadding(0, 0, 0, 0)

        val attributes = window?.getAttributes()
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.setAttributes(attributes)
    }
}

object OpenImageMainDialogClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
