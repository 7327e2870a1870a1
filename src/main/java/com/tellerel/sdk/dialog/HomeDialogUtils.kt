package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration
import android.view.Gravity
import android.view.WindowManager

import com.tellerel.sdk.floatingview.update.WindowUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a dialog of the home panel docked like the panel: a right-side 380dp panel in landscape,
 * otherwise a full-width sheet at the bottom.
 */
internal fun AlertDialog.showDockedHome(context: Activity) {
    show()
    window?.decorView?.setPadding(0, 0, 0, 0)
    val lp = window?.attributes ?: return
    if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        window?.setGravity(Gravity.RIGHT)
        lp.width = WindowUtil.dip2px(context, 380f)
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
    } else {
        window?.setGravity(Gravity.BOTTOM)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    window?.attributes = lp
}

/**
 * Enqueues a request of a home-panel dialog: the reply body goes to ok, a failure to the exception
 * dialog.
 */
internal fun <T> Call<T>.homeEnqueue(context: Activity, ok: T.() -> Unit) {
    enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            showExceptionDialog(context, "UnKnown", t.toString()) {}
        }

        override fun onResponse(call: Call<T>, response: Response<T>) {
            response.body()?.ok()
        }
    })
}
