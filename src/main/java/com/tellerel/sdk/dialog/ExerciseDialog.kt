/*
 * Shows a dialog listing exercises, which UserRequest.getExercise loads into an AdapterExercise,
 * and keeps the dialog in exerciseDialog for dismissExerciseDialog. showExerciseDialog builds the
 * view with getView, shows the dialog, then docks and sizes its window by orientation in the same
 * way as the exercise content dialog. The back button reopens the home dialog and closes this one.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

/**
 * Not private, unlike the other dialog slots, so other code in the module can read or replace it;
 * each show overwrites it without dismissing the previous dialog.
 */
var exerciseDialog: AlertDialog? = null

fun dismissExerciseDialog() {
    exerciseDialog?.let {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}


/**
 * 获取自定义View
 */
private fun getView(inflateContext: Context, activity: Activity): View {
    val view = View.inflate(
        inflateContext,
        CPResourceUtil.getLayoutId("kyzh_activity_exerciselist_dialog"),
        null
    )
    val exerciseList = view.findViewById<ListView>(CPResourceUtil.getId("exercise_list"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))


    val exercise =
        AdapterExercise(activity)
    exerciseList?.adapter = exercise
    // The list stays empty until this callback delivers data, which is then put into the adapter
    // and redrawn.
    UserRequest.getExercise {
        exercise.setData(it)
        exercise.notifyDataSetChanged()
    }

    goBack.setOnClickListener {
        // Passes "sdf" as the home dialog's first argument and shows that dialog before dismissing
        // this list.
        activity.showHomeDialog("sdf", activity)
        exerciseDialog?.dismiss()
    }


    return view
}


fun Activity.showExerciseDialog(context:Activity) {

    exerciseDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this,context))
        .create()
    exerciseDialog?.show()

    // 当方向为横屏时处理
    val mConfiguration: Configuration = this.getResources().getConfiguration() //获取设置的配置信息
    val ori = mConfiguration.orientation //获取屏幕方向

    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        val dialogWindow = exerciseDialog?.window
        dialogWindow?.setGravity(Gravity.RIGHT) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距

        val lp = dialogWindow?.attributes ?: return

        lp.width = WindowUtil.dip2px(context, 380f) //设置宽度380
        lp.height=  WindowManager.LayoutParams.MATCH_PARENT;


        dialogWindow.attributes = lp
    } else {
        val dialogWindow = exerciseDialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM) //可以在此设置显示的属性
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)//消除边距
        val lp = dialogWindow?.attributes ?: return
        lp.width =
            WindowManager.LayoutParams.MATCH_PARENT//设置宽度WindowManager.LayoutParams.MATCH_PARENT
        lp.height =  WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.attributes = lp
    }

}
