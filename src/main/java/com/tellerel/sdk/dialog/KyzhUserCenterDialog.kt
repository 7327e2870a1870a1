/*
 * Keeps a shared user-center PopupWindow behind a getter and setter; showUserCenterDialog only
 * replaces the stored window with a new, empty PopupWindow.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.widget.PopupWindow

// 个人中心弹窗
private var userCenterDialog: PopupWindow? = null
fun getUserCenterDialog():PopupWindow?{
    return userCenterDialog
}
fun setUserCenterDialog(dialog:PopupWindow?){
    userCenterDialog = dialog
}

fun showUserCenterDialog(activity: Activity ){
    userCenterDialog = PopupWindow()

}
