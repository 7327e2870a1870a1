/*
 * Shows an identity-verification form with name and ID-number fields and sends both through
 * UserRequest.verify. A result code of 1 marks the verification done in KyzhSpDatas and closes the
 * form. Code 2 opens a separate dialog that can't be cancelled and then closes the form. Any other
 * code leaves the form open. showVerify does nothing while kvdCannotShowDialog is true or while a
 * verification dialog is already showing.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil

// 实名认证
private var verifyDialog:AlertDialog? = null
// 当为true时，不能显示实名认证
var kvdCannotShowDialog = false
fun dismissVerifyDialog(){

    verifyDialog?.also {
        if (it.isShowing){
           it.dismiss()
        }
    }
}

private  fun getView(activity: Activity):View{
    val view = View.inflate(activity, CPResourceUtil.getLayoutId("kyzh_dialog_verify"), null)
    view.findViewById<Button>(CPResourceUtil.getId("btSubmit")).setOnClickListener {
        // Both fields are read and trimmed only when the button is tapped, so surrounding spaces
        // are never sent; an empty field is still submitted.
        val name =view.findViewById<EditText>(CPResourceUtil.getId("etName")).text.toString().trim()
        val num= view.findViewById<EditText>(CPResourceUtil.getId("etNum")).text.toString().trim()
        UserRequest.verify(activity,name,num){ it: Code<String> ->
            if (it.code==1){
                KyzhSpDatas.IDCARD_VERIFY=true
                dismissVerifyDialog()
            }else if (it.code==2){
                val builder = AlertDialog.Builder(activity,CPResourceUtil.getStyleId("kyzhLoadingDialog"))
                builder.setView(LayoutInflater.from(activity).inflate(CPResourceUtil.getLayoutId("bjkyzh_act_no_join_game"),null))
                // This blocking dialog is not stored anywhere, so no function in this file can
                // dismiss it.
                val ad= builder.show()
                ad?.setCanceledOnTouchOutside(false)
                ad?.setCancelable(false)
                dismissVerifyDialog()
            }
        }
    }
    return view

}

fun showVerify(activity: Activity){
    if (!kvdCannotShowDialog){
        // A dialog that is showing blocks a duplicate. One that exists but is hidden is rebuilt
        // from a fresh view, so any earlier field input is lost.
        if (verifyDialog==null || !(verifyDialog?.isShowing?:false)){
            verifyDialog = AlertDialog.Builder(activity, CPResourceUtil.getStyleId("kyzhGuestLoginDialog"))
                    .setView(getView(activity)).create()
            verifyDialog?.setCanceledOnTouchOutside(false)
            verifyDialog?.setCancelable(false)
            val configuration = activity.resources.configuration
            // In landscape the host activity's own window is made fullscreen before the dialog
            // appears; in portrait its flags are left unchanged.
            when (configuration.orientation) {
                ORIENTATION_LANDSCAPE -> {
                    activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
            }
            verifyDialog?.show()

        }
    }

}
