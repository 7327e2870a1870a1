/*
 * Drives login through the platform app. loginByApp(context) checks that AuthActivity in
 * KyzhSpDatas.PACKAGE_NAME resolves, then starts it for a result under loginByAppCode; if it does
 * not resolve, the appIsNotExist dialog is shown. The host activity passes that result to
 * getLoginByAppUid, which reads the returned uid and logs in through LoginRequest.appLogin. The
 * overload taking a ByAppListener only reports whether that activity resolves and launches
 * nothing.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import com.tellerel.sdk.data.KyzhGlobalCodes
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.data.appIsNotExist
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.http.request.LoginRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ByAppListener

object KyzhLoginUtils {
    /**
     * 登录游戏平台并获取uid
     * @param context 上下文，用于调用intent登录
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 默认放在返回方法里就可以
     * @param listener 调用这个方法的时候给你的回调
     */
    fun getLoginByAppUid(
        context: Activity,
        requestCode:Int,
        resultCode:Int,
        data:Intent?,
        listener: AccountListener
    ){
        // Only a result for loginByAppCode with result code 100 is handled. Anything else returns
        // without calling the listener.
        if (requestCode == KyzhGlobalCodes.loginByAppCode && resultCode == 100) {
            // A null intent or a missing uid extra becomes an empty string, which is still sent to
            // appLogin.
            val uid:String =( data?.getStringExtra("uid")?:"")
            // listener.success fires only when appLogin reports true; on failure no callback is
            // made.
            LoginRequest.appLogin(context, uid) { if (it) listener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.uid) }
        }
    }




    /**
     * 透传登录到平台
     * @param context 上下文
     */
    fun loginByApp(context: Activity){
        val intent = Intent()
        val cmpName = Pair(KyzhSpDatas.PACKAGE_NAME, "com.tellerel.core.activities.AuthActivity")
        intent.setClassName(cmpName.first, cmpName.second)
        // resolveActivity returns null when no installed package provides that class.
        if (context.packageManager.resolveActivity(intent, 0) == null) {
            context.showExceptionDialog(appIsNotExist) { }
        }else{
            // A fresh intent with the same component is built for the launch, so the result comes
            // back under loginByAppCode.
            val intent = Intent()
            intent.component = ComponentName(
                cmpName.first,
                cmpName.second
            )
            context.startActivityForResult(intent, KyzhGlobalCodes.loginByAppCode)
        }
    }

    /**
     * 透传登录到平台
     * @param context 上下文
     * @param listener 执行该方法的回调
     */
    fun loginByApp(context: Activity,listener: ByAppListener) {
        val intent = Intent()
        val cmpName = Pair(KyzhSpDatas.PACKAGE_NAME, "com.tellerel.core.activities.AuthActivity")
        intent.setClassName(cmpName.first, cmpName.second)

        if (context.packageManager.resolveActivity(intent, 0) == null) {
            // Only availability is reported here; nothing is launched.
            listener.success(false)
        } else {
            listener.success(true)
        }

    }

}
