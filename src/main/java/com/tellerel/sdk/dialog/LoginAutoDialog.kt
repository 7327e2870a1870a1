/*
 * Shows an auto-login dialog with the user's name, avatar and a loading animation, then swaps it
 * for the account chooser after 3 seconds. A Timer task closes the stored dialog and posts message
 * 1 to a Handler, which opens showChooseAccountDialog. The phone-login button cancels that timer
 * and opens the login dialog instead. showAutoLoginDialog places the window by orientation: a
 * 380dp-wide, full-height panel on the right in landscape, and a full-width panel at the bottom
 * otherwise.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.UserCenterInfo
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.lvbase.LVCircularSmile
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage
import java.util.Timer
import java.util.TimerTask

/**
 * 自动登录
 */
private var autoLoginDialog: AlertDialog? = null

fun dismissAutoLoginDialog() {
    autoLoginDialog?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

fun getAutoLoginDialog(): AlertDialog? {
    return autoLoginDialog
}

// 自动登录视图，3秒后关闭并显示选择账号弹窗
private fun getView(context: Context, activity: Activity,bean: UserCenterInfo): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("kyzh_activity_auto_login"), null)
    val userName = view.findViewById<TextView>(CPResourceUtil.getId("userName"))
    val iv1 = view.findViewById<ImageView>(CPResourceUtil.getId("iv1"))
    val btPhoneLogin = view.findViewById<Button>(CPResourceUtil.getId("btPhoneLogin"))
    val lvEatBeans = view.findViewById<LVCircularSmile>(CPResourceUtil.getId("lv_eatBeans"))
    lvEatBeans.startAnim(1000)
    userName.text = bean.user.user_name
    loadImage(iv1,activity,bean.user.head)
    // Handler() binds to the looper of the thread that builds the view. Only what == 1 is handled,
    // and the obj value set below is not read here.
    val myHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    showChooseAccountDialog(activity, activity)
                }
            }
        }
    }
    val timer = Timer()
    timer.schedule(object : TimerTask() {
        override fun run() {
            // Runs on the Timer's own thread and closes whichever dialog the field holds at that
            // moment, which may be one set through setAutoLoginDialog.
            getAutoLoginDialog()?.dismiss()
            val msg = Message()
            msg.what = 1
            msg.obj = 2
            myHandler.sendMessage(msg)
        }
    }, 3000)
    // The dialog closing (back, or dismissed elsewhere) takes the view off its window, which
    // cancels the timer: no account chooser after that.
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            timer.cancel()
        }
    })
    // Cancelling first stops the scheduled task from also opening the account chooser after the
    // login dialog.
    btPhoneLogin.setOnClickListener {
        timer.cancel()
        showLoginDialog(activity, activity)
        getAutoLoginDialog()?.dismiss()
    }
    return view
}

/**
 * Replacing or clearing the stored dialog changes what dismissAutoLoginDialog and the pending
 * timer task will close.
 */
fun setAutoLoginDialog(dialog: AlertDialog?) {
    autoLoginDialog = dialog
}

/**
 * The arguments cross over. The first activity styles the dialog, inflates the view and gives the
 * orientation. The second loads the avatar, converts the width and hosts the chooser and login
 * dialogs.
 */
fun showAutoLoginDialog(activity: Activity, context: Activity,bean: UserCenterInfo) {
    autoLoginDialog =
        AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
            .setView(getView(activity, context,bean))
            .create()
    // The dialog is shown before its window is positioned, so the gravity and size changes below
    // apply to a window that is already visible.
    autoLoginDialog?.show()
    val configuration = activity.resources.configuration
    var window: Window? = null
    var lp: WindowManager.LayoutParams? = null
    when (configuration.orientation) {
        ORIENTATION_LANDSCAPE -> {
            window = autoLoginDialog?.window
            //设置Dialog初始位置
            window?.setGravity(Gravity.RIGHT)
            //设置Dialog留边距离，不能通过边距来设置宽高
            window?.decorView?.setPadding(0, 0, 0, 0)
            //设置最外层布局的宽高，上面设置的decorview是所有Dialog的父控件
            lp = window?.attributes
            // The width comes from WindowUtil.dip2px applied to 380 for this context, not from the
            // layout.
            lp?.width = WindowUtil.dip2px(context, 380f)
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            //设置生效
            window?.attributes = lp

        }
        else -> {
            window = autoLoginDialog?.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            //设置生效
            window?.attributes = lp
        }
    }
    //设置点击弹窗外不隐藏自身
    autoLoginDialog?.setCanceledOnTouchOutside(false)
}
