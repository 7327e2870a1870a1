/*
 * Builds and shows a coupon dialog held in one file-level reference, so dismissMoreCouponDialog
 * and the back button close the dialog that was shown most recently. The view is inflated, its two
 * images are filled once UserRequest.getCouponImgInfo calls back, and three tap targets open the
 * app's ShareActivity. After show, the window is docked to the right at 380dp wide in landscape,
 * or along the bottom at full width otherwise.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.loadImage

/**
 * Only the latest dialog is held; showing again replaces this reference without dismissing an
 * earlier dialog.
 */
private var moreCouponDialog: AlertDialog? = null

/**
 * Does nothing when no dialog was created or it is already hidden.
 */
fun dismissMoreCouponDialog(){
    moreCouponDialog?.apply {
        if (isShowing){
            dismiss()
        }
    }
}

private fun getView(context: Context,activity:Activity ): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_more_coupon_dialog"), null)
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))
    val moreTxt = view.findViewById<TextView>(CPResourceUtil.getId("more_txt"))
    val image1 = view.findViewById<ImageView>(CPResourceUtil.getId("image_1"))
    val image2 = view.findViewById<ImageView>(CPResourceUtil.getId("image_2"))


    goBack.setOnClickListener {
        // Opens the home dialog first, then dismisses this one through the shared reference.
        activity.showHomeDialog("sdf",activity)
        moreCouponDialog?.dismiss()
    }

    // The images are set inside the callback from whatever img1 and img2 it delivers.
    UserRequest.getCouponImgInfo{
        loadImage(image1,activity,it.img1)
        loadImage(image2,activity,it.img2)
    }

    moreTxt.setOnClickListener { JoinAppUtils.goAppActivity(activity,"ShareActivity") }
    image1.setOnClickListener { JoinAppUtils.goAppActivity(activity,"ShareActivity") }
    image2.setOnClickListener { JoinAppUtils.goAppActivity(activity,"ShareActivity") }


    return view
}
/**
 * The receiver supplies the theme and the inflation context, while the argument supplies the
 * Activity used for clicks, images and the dp conversion.
 */
fun Activity.showMoreCouponDialog(context: Activity) {
    moreCouponDialog = AlertDialog.Builder(
        this,
        CPResourceUtil.getStyleId("kyzhExceptionDialog")
    ).setView(
        getView(
            this,
            context
        )
    ).create()
    moreCouponDialog?.show()
    // Orientation is read once, right after show, to choose the window placement.
    when (resources.configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> {
            val window = moreCouponDialog?.window
            window?.setGravity(Gravity.RIGHT)
            window?.decorView?.setPadding(0, 0, 0, 0)
            val attr = window?.attributes
            attr?.width = WindowUtil.dip2px(context, 380f)
            attr?.height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = attr
        }
        else -> {
            val window = moreCouponDialog?.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            val attr = window?.attributes
            attr?.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = attr
        }
    }
}
