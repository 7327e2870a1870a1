package com.tellerel.sdk.ui.adapter

import android.content.Intent
import android.os.Bundle
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.hxHandler
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.toast

/**
 * Opened by the chat room dialog's "more" button. Asks for storage and opens the picker as
 * ChooseImageActivity does with type "1", but sends the picked image to the group itself and hands
 * the row to the dialog (hxHandler case 22) instead of broadcasting it to the home panel.
 */
class ChooseImageTestActivity : ChooseImageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("type", "1")
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1011 || data == null || !isAgree) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val sp = KyzhSpDatas
        sp.URIPATH = TimeUtils.getRealPathFromURI(data.data, this)
        val msg = EMMessage.createImageSendMessage(sp.URIPATH, true, sp.GROUP_ID)
        msg.chatType = EMMessage.ChatType.GroupChat
        msg.setAttribute("user_icon", sp.USER_ICON)
        msg.setAttribute("user_vip", sp.ISMEMBER)
        val tb = ChatMessageBean()
        tb.userName = if (sp.USER_NICKNAME != "") sp.USER_NICKNAME else sp.ADMIN_NAME
        msg.setAttribute("user_nickname", tb.userName)
        // A failed send is told to the player, as for the room's texts.
        msg.setMessageStatusCallback(object : EMCallBack {
            override fun onSuccess() {}
            override fun onError(code: Int, error: String?) = runOnUiThread { toast("发送失败") }
            override fun onProgress(progress: Int, status: String?) {}
        })
        EMClient.getInstance().chatManager().sendMessage(msg)
        tb.time = TimeUtils.returnTime()
        tb.type = 3
        tb.sendState = 1
        tb.imageLocal = sp.URIPATH
        tb.userHeadIcon = sp.USER_ICON
        hxHandler?.obtainMessage(22, tb)?.sendToTarget()
        finish()
    }
}
