/*
 * Turns a "fasong.img.bro" broadcast into a group image message. It reads the image path, group
 * id, icon, member flag and names from KyzhSpDatas when the broadcast arrives, sends the message
 * through the Hyphenate chat manager, then posts a local Message bean to myHandler. The Intent
 * carries no data, so those KyzhSpDatas fields must be set before the broadcast is sent.
 */
package com.tellerel.sdk.dialog

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.utils.toast

import java.util.Calendar

class MyBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The !! throws when the Intent has no action, and any other action is ignored.
        if (intent.action!!.equals("fasong.img.bro")) {
            val sp = KyzhSpDatas
            //创建一条群聊图片消息
            var msg = EMMessage.createImageSendMessage(sp.URIPATH, true, sp.GROUP_ID)
            //设置聊天类型为群聊
            msg!!.chatType = EMMessage.ChatType.GroupChat
            //设置扩展属性
            msg!!.setAttribute("user_icon", sp.USER_ICON)
            msg!!.setAttribute("user_vip", sp.ISMEMBER)
            // An empty nickname falls back to ADMIN_NAME, so user_nickname is always set on the
            // message.
            if (sp.USER_NICKNAME != "") {
                msg!!.setAttribute("user_nickname", sp.USER_NICKNAME)

            } else {
                msg!!.setAttribute("user_nickname", sp.ADMIN_NAME)

            }
            //设置回调确认发送状态
            msg!!.setMessageStatusCallback(object : EMCallBack {
                // A failed send is told to the player. The local bean is posted right after
                // sendMessage, whatever the outcome.
                override fun onSuccess() {
                }

                // The toast goes through the handler, so it runs on that handler's thread and not
                // on the callback's.
                override fun onError(code: Int, error: String?) {
                    (myHandler as Handler).post { toast("发送失败") }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
            //调用发送消息的方法
            EMClient.getInstance().chatManager().sendMessage(msg)

            //构建本地显示的消息实体
            val bean = if (KyzhSpDatas.USER_NICKNAME == "") {
                // Uses the same nickname fallback as the attribute, so the local bubble shows the
                // same name as the sent message. The time is the device clock at send.
                Message(0, "", KyzhSpDatas.USER_ICON, KyzhSpDatas.ADMIN_NAME, Calendar.getInstance().getTimeInMillis(), "IMAGE_USER", sp.URIPATH, sp.ISMEMBER)
            } else {
                Message(0, "", KyzhSpDatas.USER_ICON, KyzhSpDatas.USER_NICKNAME, Calendar.getInstance().getTimeInMillis(), "IMAGE_USER", sp.URIPATH, sp.ISMEMBER)
            }


            //发送消息
            val mainMessage = android.os.Message()
            mainMessage.what = 1
            mainMessage.obj = bean
            (myHandler as Handler).sendMessage(mainMessage)
        }
    }
}
