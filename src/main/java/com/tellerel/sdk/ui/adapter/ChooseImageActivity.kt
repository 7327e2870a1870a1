/*
 * Lets the user pick a gallery image once storage permissions are granted, then passes the picked
 * Uri to a receiver inside the app. onCreate reads the "type" extra and registers one of two
 * receivers for the matching action, then calls requestPermission. Granted permissions open the
 * picker with request 1011. Otherwise a runtime request with code 1 follows, and its result either
 * opens the picker or leads through dialogs to app settings (request 123), which triggers another
 * check on return. onActivityResult stores the resolved path in KyzhSpDatas.URIPATH and, if
 * isAgree is set, broadcasts the Uri and finishes.
 */
package com.tellerel.sdk.ui.adapter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.MyBroadcastReceiver
import com.tellerel.sdk.dialog.MyServiceBroadcastReceiver
import com.tellerel.sdk.utils.TimeUtils

open class ChooseImageActivity : Activity() {
    /**
     * Set to true only on the paths that open the picker; onActivityResult broadcasts the picked
     * image only when it is true.
     */
    var isAgree = false
    /**
     * "1" selects the bro action and myBroadcastReceiver; any other value selects the service
     * action and myServiceBroadcastReceiver.
     */
    var type = ""
    /**
     * onDestroy unregisters whatever instance this field holds, so it must be the one onCreate
     * registered.
     */
    var myBroadcastReceiver: MyBroadcastReceiver =
        MyBroadcastReceiver()
    var myServiceBroadcastReceiver: MyServiceBroadcastReceiver =
        MyServiceBroadcastReceiver()
    private fun goToAppSetting() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // Request code 123 makes onActivityResult run requestPermission again when the user
        // returns from settings.
        startActivityForResult(intent, 123)
    }

    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write storage must already be granted to open the picker directly; if
            // either is missing, both are requested.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                isAgree = true
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
                )
                // Request code 1011 routes the picker result to the image branch of
                // onActivityResult.
                startActivityForResult(intent, 1011)
            } else {
                //本地需要处理申请权限的情况
                ActivityCompat.requestPermissions(
                    this, arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), 1
                )
            }
        }
    }

    private fun showTipGoSetting() {
        AlertDialog.Builder(this)
            .setTitle("图片存储权限不可用")
            .setMessage("请在-应用设置-权限-中，允许APP存储")
            .setPositiveButton("立即开启"
            ) { dialog, which -> goToAppSetting() }
            .setNegativeButton(
                "取消"
            ) { dialog, which ->
                dialog.cancel()
                // Cancelling here closes the activity without sending any broadcast.
                finish()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * 显示警告对话框，指导用户开启权限
     */
    private fun showWarningDialog() {
        // This opens settings with startActivity, not startActivityForResult, so returning from it
        // does not check the permissions again, unlike goToAppSetting.
        AlertDialog.Builder(this)
            .setTitle("警告！")
            .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
            .setPositiveButton("确定"
            ) { dialog, which ->
                val intent = Intent(
                    "android.settings.APPLICATION_DETAILS_SETTINGS"
                )
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivity(intent)
            }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the app settings: the storage access is checked again.
        if (requestCode == 123) requestPermission()
        if (requestCode == 1011) {
            // A cancelled picker closes the activity; other results without data show the warning
            // dialog and the activity stays open.
            if (data != null) {
                val content = data.data
                // The path is stored before isAgree is checked, so it is saved even when no
                // broadcast follows.
                KyzhSpDatas.URIPATH = TimeUtils.getRealPathFromURI(content,this)
                if (isAgree) {
                    val intent = Intent()
                    // For example, type "1" sends "fasong.img.bro", which the receiver registered
                    // in onCreate for that type picks up; any other type sends
                    // "fasong.img.service".
                    if(type=="1"){
                        intent.action = "fasong.img.bro"
                    }
                    else{
                        intent.action = "fasong.img.service"
                    }
                    // The receiver reads the picked Uri under the key "content".
                    intent.putExtra("content", content)
                    // Sent inside the app only, so the picked image stays in it.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    // The activity finishes only after the broadcast; if isAgree is false, it
                    // stays open.
                    finish()
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish()
            } else {
                showWarningDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any value other than "1" takes the service branch here and in onActivityResult.
        type = intent.getStringExtra("type")
        if(type=="1"){
            val filter = IntentFilter()
            filter.addAction("fasong.img.bro")
            // Only one receiver is registered, for broadcasts from inside the app; onDestroy
            // unregisters by the same type test, so type must not change in between.
            myBroadcastReceiver =
                MyBroadcastReceiver()
            LocalBroadcastManager.getInstance(this).registerReceiver(myBroadcastReceiver, filter)
        }
        else{
            val filter = IntentFilter()
            filter.addAction("fasong.img.service")
            myServiceBroadcastReceiver =
                MyServiceBroadcastReceiver()
            LocalBroadcastManager.getInstance(this).registerReceiver(myServiceBroadcastReceiver, filter)
        }
        requestPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        if(type=="1"){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myBroadcastReceiver)
        }
        else{
            LocalBroadcastManager.getInstance(this).unregisterReceiver(myServiceBroadcastReceiver)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val content = "" + requestCode + "----" + permissions.getOrNull(0) + "----" + grantResults.getOrNull(0)
        // An interrupted request delivers empty arrays and counts as cancelled.
        if (requestCode != 1 || grantResults.isEmpty()) {
            return
        }
        // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE by the order of
        // the request; the write result is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isAgree = true
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"
                )
                startActivityForResult(intent, 1011)
            } else {
                // After a denial, a false rationale usually means the user chose not to be asked
                // again. An explanation dialog is shown first, then the settings tip. A true
                // rationale goes straight to the settings tip.
                val showRationale = shouldShowRequestPermissionRationale(permissions[0])
                if (!showRationale) {
                    AlertDialog.Builder(this)
                        .setTitle("说明")
                        .setMessage("需要使用存储功能，来获取图库图片")
                        .setPositiveButton("确定"
                        ) { dialog, which -> showTipGoSetting() }
                        .setNegativeButton(
                            "取消"
                        ) { dialog, which -> dialog.cancel() }
                        .create().show()
                } else {
                    showTipGoSetting()
                }
            }
        }
    }

}
