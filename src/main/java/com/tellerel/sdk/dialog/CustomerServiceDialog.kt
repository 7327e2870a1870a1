package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQuery
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.toast

/**
 * Takes the service chat's rows (obj = Message) from the home panel's message listener and from
 * MyServiceBroadcastReceiver. Until the dialog is built it drops them; they stay in the
 * conversation and show as history when the dialog opens.
 */
var myHandlerService: Handler? = Handler(Looper.getMainLooper())
private val timersService = ArrayList<Long>()
private var customerServiceDialog: AlertDialog? = null

/**
 * The send times of the rows now in the service chat.
 */
fun getTimersService() = timersService

/**
 * A chat message to or from the service account as a row: the player's own on type 0, the
 * service's on type 1 with the service's avatar and name.
 */
private fun serviceRow(message: EMMessage): Message {
    val own = message.to == KyzhSpDatas.KEFU_ID
    val icon = if (own) KyzhSpDatas.USER_ICON else "http://api.sdk-host.example/static/sdk/head.png"
    val name = if (!own) "\u5728\u7ebf\u5ba2\u670d" else if (KyzhSpDatas.USER_NICKNAME == "") KyzhSpDatas.ADMIN_NAME else KyzhSpDatas.USER_NICKNAME
    val vip = if (own) KyzhSpDatas.ISMEMBER else "1"
    val type = if (own) 0 else 1
    return if (message.type.toString() == "IMAGE") {
        val body = message.body as EMImageMessageBody
        Message(type, "", icon, name, message.msgTime, if (own) "IMAGE_USER" else "IMAGE", if (own) body.thumbnailLocalPath() else body.thumbnailUrl, vip)
    } else {
        Message(type, (message.body as EMTextMessageBody).message, icon, name, message.msgTime, "TXT", vip)
    }
}

/**
 * One-to-one chat with the service account KEFU_ID; the header shows the service's QQ and WeChat.
 */
fun Activity.showCustomerServiceDialog(context: Activity) {
    val view = View.inflate(this, CPResourceUtil.getLayoutId("kyzh_home_service_dialog"), null)
    val qq = view.findViewById<TextView>(CPResourceUtil.getId("service_qq"))
    val vx = view.findViewById<TextView>(CPResourceUtil.getId("service_vx"))
    val serviceList = view.findViewById<ListView>(CPResourceUtil.getId("service_list"))
    val edit = view.findViewById<EditText>(CPResourceUtil.getId("service_edit"))
    val send = view.findViewById<TextView>(CPResourceUtil.getId("service_send"))
    val img = view.findViewById<ImageView>(CPResourceUtil.getId("service_img"))
    val goBack = view.findViewById<TextView>(CPResourceUtil.getId("go_back"))

    HttpQuery().getCustomerService(KyzhHttpUrl.kefuInfo).homeEnqueue(context) {
        if (code == 1) {
            qq.text = data.qqText
            vx.text = data.vxText
            qq.setOnClickListener { context.openLinkBySystem(data.qqLink) }
            vx.setOnClickListener { JoinAppUtils.getWechatApi(context) }
        }
    }

    val adapter = MessageServiceAdapter(context)
    serviceList.adapter = adapter
    val rows = ArrayList<Message>()
    timersService.clear()
    val addRow = { row: Message ->
        rows.add(row)
        timersService.add(row.getTime)
        adapter.setData(rows)
        adapter.notifyDataSetChanged()
        serviceList.setSelection(rows.size - 1)
    }
    myHandlerService = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: android.os.Message) {
            addRow(msg.obj as Message)
        }
    }
    EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.KEFU_ID)?.allMessages?.forEach {
        addRow(serviceRow(it))
    }

    // Empty input is refused, as in the group chat.
    send.setOnClickListener {
        if (edit.text.length > 0) {
            val message = EMMessage.createTxtSendMessage(edit.text.toString(), KyzhSpDatas.KEFU_ID)
            message.chatType = EMMessage.ChatType.Chat
            message.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
            message.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
            message.setAttribute("user_nickname", if (KyzhSpDatas.USER_NICKNAME != "") KyzhSpDatas.USER_NICKNAME else KyzhSpDatas.ADMIN_NAME)
            // A failed send is told to the player, as in the group chat.
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {}
                override fun onError(code: Int, error: String?) = context.runOnUiThread { toast("发送失败") }
                override fun onProgress(progress: Int, status: String?) {}
            })
            EMClient.getInstance().chatManager().sendMessage(message)
            edit.setText("")
            addRow(serviceRow(message))
        } else {
            toast("不能发送空消息")
        }
    }
    // The picked image comes back as the "fasong.img.service" broadcast
    // (MyServiceBroadcastReceiver).
    img.setOnClickListener {
        AnkoInternals.internalStartActivity(context, ChooseImageActivity::class.java, arrayOf("type" to "2"))
    }
    goBack.setOnClickListener {
        context.showHomeDialog("sdf", context)
        customerServiceDialog?.dismiss()
    }
    customerServiceDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(view)
        .create()
    customerServiceDialog?.showDockedHome(context)
}
