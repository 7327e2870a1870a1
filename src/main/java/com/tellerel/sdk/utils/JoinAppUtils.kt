/*
 * Opens screens of another installed app from the host app. The go* methods ask
 * UserRequest.getPackName for candidate package names, keep the last one that isAvailable reports
 * as installed, and pass it to the matching join* method. When none is installed, they open a
 * download page in the system browser instead. Each join* method builds an explicit ACTION_MAIN
 * intent aimed at a class under com.tellerel.core.activities in that package, attaching the user
 * fields held in KyzhSpDatas plus the caller's package and activity class names. getWechatApi
 * stands apart and only launches the launcher screen of one fixed package.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.isAvailable
import com.tellerel.sdk.dialog.openLinkBySystem
import com.tellerel.sdk.http.request.UserRequest

object JoinAppUtils {
    /**
     * Starts the launcher activity of one fixed package by explicit component, and
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. If that package is not
     * installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    fun getWechatApi(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            toast("检查到您手机没有安装微信，请安装后使用该功能")
        }


    }

    /**
     * 有数据传输
     * @param context 上下文
     * @param activityName 要去的哪个界面的类名
     */
    fun goAppActivity(context: Activity, activityName: String) {
        // This variable is written inside the getPackName callback, which makes it a captured var.
        // Kotlin cannot smart-cast it after the null check, hence the !! further down.
        var packName: String? =null
        UserRequest.getPackName { pack ->
            for (s in pack.app_name.indices){
                // The loop does not stop at a match, so the last installed entry wins. For
                // example, with app_name entries A and B both installed, packName ends as B.
                if (isAvailable(pack.app_name[s].app_name, context)){
                    packName = pack.app_name[s].app_name

                }
            }

            if(packName != null){
                joinOnlyActivity(context, activityName, packName!!)
            }else{
                // No candidate package is installed, so the download page opens in the system
                // browser.
                context.openLinkBySystem("http://www.game-portal.example/?ct=download")
            }


        }
    }

    /**
     * 有数据传输
     * @param context 上下文
     * @param activityName 要去的哪个界面的类名
     * @param idName
     * @param idNum
     */
    fun goAppActivityForName(
        context: Activity,
        activityName: String,
        idName: String, idNum: String
    ) {
        // Uses the same lookup as goAppActivity; only the final call differs.
        var packName: String? =null
        UserRequest.getPackName { pack ->
            for (s in pack.app_name.indices){
                if (isAvailable(pack.app_name[s].app_name, context)){
                    packName = pack.app_name[s].app_name

                }
            }

            if(packName != null){
                // idName and idNum are passed through unchanged and become one extra key/value
                // pair on the intent.
                joinOnlyActivityToIntent(context, activityName, packName!!, idName, idNum)
            }else{
                context.openLinkBySystem("http://www.game-portal.example/?ct=download")
            }


        }
    }

    /**
     * 跳到其他应用的浏览器界面
     */
    fun goAppBrowserActivity(context: Activity) {
        // Uses the same last-installed-wins lookup as goAppActivity.
        var packName: String? =null
        UserRequest.getPackName { pack ->
            for (s in pack.app_name.indices){
                if (isAvailable(pack.app_name[s].app_name, context)){
                    packName = pack.app_name[s].app_name

                }
            }

            if(packName != null){
                // Opens the chosen app's BrowserActivity with a signed link built inside
                // joinBrowserActivity.
                joinBrowserActivity(context, packName!!)
            }else{
                context.openLinkBySystem("http://www.game-portal.example/?ct=download")
            }

        }
    }
    /**
     * 跳到其他应用的浏览器界面并打开指定链接
     */
    fun goAppBrowserToUrlActivity(context: Activity, url:String) {
        var packName: String? =null
        UserRequest.getPackName { pack ->
            for (s in pack.app_name.indices){
                if (isAvailable(pack.app_name[s].app_name, context)){
                    packName = pack.app_name[s].app_name

                }
            }

            if(packName != null){
                // The caller's url is forwarded as is, with no token or sign added.
                joinBrowserActivityToUrl(context, packName!!, url)
            }else{
                context.openLinkBySystem("http://www.game-portal.example/?ct=download")
            }

        }
    }

    /**
     * 跳到其他应用的首页
     */
    fun goAppToMainActivity(context: Activity) {
        var packName: String? =null
        UserRequest.getPackName { pack ->
            for (s in pack.app_name.indices){
                if (isAvailable(pack.app_name[s].app_name, context)){
                    packName = pack.app_name[s].app_name

                }
            }

            if(packName != null){
                // With no installed candidate, the download page opens; otherwise the chosen app's
                // MainActivity is opened.
                joinContentInfo(context, packName!!)
            }else{
                context.openLinkBySystem("http://www.game-portal.example/?ct=download")
            }

        }
    }

    /**
     * 跳转到其他应用的某个界面，并传输数据
     */
    fun joinOnlyActivity(context: Activity, activityName: String, packageName: String) {
        val intent = Intent(Intent.ACTION_MAIN)
        // The target class is the fixed prefix plus activityName. For example, activityName
        // "BrowserActivity" gives com.tellerel.core.activities.BrowserActivity in the chosen
        // package.
        val cmp = ComponentName(
            packageName,
            "com.tellerel.core.activities.$activityName"
        )


        // Every join* method sends intentType "1" and the same user extras, read from KyzhSpDatas
        // at call time.
        intent.putExtra("intentType", "1")

        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        // The caller's own package and current activity class name are sent along, which tells the
        // target app what launched it.
        intent.putExtra("packageName", context.packageName)
        intent.putExtra(
            "pageClassName",
            context.componentName.className
        )
        // Assigning flags replaces any flags set earlier rather than adding to them, so NEW_TASK
        // is the only flag on the intent.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = cmp
        // There is no catch here, so a class missing from the chosen package makes startActivity
        // throw ActivityNotFoundException to the caller.
        context.startActivity(intent)
    }

    /**
     * 跳转到其他应用的某个界面，并传输数据
     */
    fun joinOnlyActivityToIntent(
        context: Activity,
        activityName: String,
        packageName: String,
        idName: String, idNum: String
    ) {
        val intent = Intent(Intent.ACTION_MAIN)

        val cmp = ComponentName(
            packageName,
            "com.tellerel.core.activities.$activityName"
        )

        intent.putExtra("intentType", "1")

        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra("userNickName", KyzhSpDatas.USER_NICKNAME)
        intent.putExtra("packageName", context.packageName)
        intent.putExtra(
            "pageClassName",
            context.componentName.className
        )
        // This extra is added after the standard ones. If idName equals one of their keys, such as
        // userName, putExtra overwrites that value with idNum.
        intent.putExtra(idName, idNum)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = cmp
        context.startActivity(intent)
    }

    /**
     * 跳转到其他应用的浏览器界面，并传输数据
     */
    fun joinBrowserActivity(context: Activity, packageName: String) {
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp = ComponentName(
            packageName,
            "com.tellerel.core.activities.BrowserActivity"
        )

        intent.component = cmp
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra(
            "userNickName",
            KyzhSpDatas.USER_NICKNAME
        )
        intent.putExtra("packageName", context.packageName)
        // The sign value is the MD5 of UID, APP_ID and LOGIN_KEY concatenated with no separator,
        // so the order of the three fields changes the result.
        val key =
            md5("${KyzhSpDatas.UID}${KyzhSpDatas.APP_ID}${KyzhSpDatas.LOGIN_KEY}")
        intent.putExtra(
            "pageClassName",
            context.componentName.className
        )
        // The link carries TOKEN, that sign and the current getTime() value as query parameters.
        intent.putExtra(
            "link",
            "https://www.game-portal.example/api/app/v3/?ct=app&ac=huiyuan&type=1&token=${KyzhSpDatas.TOKEN}&sign=${key}&t=${getTime()}"
        )

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)

    }

    /**
     * 跳转到其他应用的浏览器界面，并传输数据
     */
    fun joinBrowserActivityToUrl(context: Activity, packageName: String, link:String) {
        val intent = Intent(Intent.ACTION_MAIN)
        val cmp = ComponentName(
            packageName,
            "com.tellerel.core.activities.BrowserActivity"
        )

        intent.component = cmp
        intent.putExtra("intentType", "1")
        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra(
            "userNickName",
            KyzhSpDatas.USER_NICKNAME
        )
        intent.putExtra("packageName", context.packageName)
        intent.putExtra(
            "pageClassName",
            context.componentName.className
        )
        // Unlike joinBrowserActivity, the link here is the caller's string, passed unchanged.
        intent.putExtra(
            "link",
            link
        )


        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)

    }
    /**
     * 跳转到其他应用的首页
     */
    fun joinContentInfo(context: Activity, packageName: String) {
        val intent = Intent(Intent.ACTION_MAIN)
        // Opens the target app's MainActivity with the standard extras and no link.
        val cmp = ComponentName(
            packageName,
            "com.tellerel.core.activities.MainActivity"
        )

        intent.component = cmp
        intent.putExtra("intentType", "1")

        intent.putExtra("userName", KyzhSpDatas.ADMIN_NAME)
        intent.putExtra("userPwd", KyzhSpDatas.PASSWORD)
        intent.putExtra("userIcon", KyzhSpDatas.USER_ICON)
        intent.putExtra(
            "userNickName",
            KyzhSpDatas.USER_NICKNAME
        )
        intent.putExtra("packageName", context.packageName)
        intent.putExtra(
            "pageClassName",
            context.componentName.className
        )


        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }


}
