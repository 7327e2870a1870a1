/*
 * Builds and shows the floating home panel. showHomeDialog inflates the layout through getView and
 * keeps the dialog in ballDialog, so every shortcut handler and dismissHomeDialog can close it; it
 * then docks the window to the right in landscape or to the bottom in portrait. getView wires the
 * tabs and starts the coin, coupon, gift and server-list requests, whose callbacks fill adapters
 * created beforehand. When the chat flag is "1" it also sets up the group chat. History, sent
 * messages and SDK callbacks all reach the chat list as android.os.Message objects through
 * myHandler: what 1 only appends, while what 2 appends and may count as unread.
 */
package com.tellerel.sdk.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hyphenate.EMCallBack
import com.hyphenate.EMConnectionListener
import com.hyphenate.EMError
import com.hyphenate.EMMessageListener
import com.hyphenate.EMMultiDeviceListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.exceptions.HyphenateException
import com.hyphenate.util.EMLog
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.RedShowListener
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.utils.CPResourceUtil.getDrawableId
import com.tellerel.sdk.utils.CPResourceUtil.getId
import com.tellerel.sdk.utils.CPResourceUtil.getLayoutId
import com.tellerel.sdk.utils.CPResourceUtil.getStyleId
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals

import java.util.Calendar

var timers: ArrayList<Long> = ArrayList<Long>()
/**
 * Set anew by each chat-enabled build of the panel, and every chat path posts through it with `as
 * Handler`, so posting throws while it is still null; nothing may post before the chat block of
 * getView has run.
 */
var myHandler: Handler? = null//\u7528\u6765\u63a5\u6536\u6d88\u606f\u7684handler
/**
 * Holds the listener registered by the last panel build, so that the next build and logout remove
 * exactly that instance from the chat manager.
 */
var msgListener: EMMessageListener? = null
/**
 * The home panel currently open; showHomeDialog replaces it, and the shortcut handlers reach it
 * through ?. so a null value is skipped.
 */
private var ballDialog: AlertDialog? = null

/**
 * Can be called from outside this file; it does nothing when no panel was built yet or the panel
 * is already hidden.
 */
fun dismissHomeDialog() {
    if (null != ballDialog && ballDialog!!.isShowing) {
        ballDialog!!.dismiss()
    }
}

/**
 * Returns the inflated panel with all handlers attached; the apply block runs with the inflated
 * root as receiver, so each findViewById searches this panel. context is used for inflating and
 * loading drawables, and activity for the adapters, the requests and the dialogs that replace the
 * panel.
 */
private fun getView(context: Context, message: String, activity: Activity) = View.inflate(context,
        getLayoutId("kyzh_activity_ball_new"), null).apply {

    // Ids are resolved by name at run time through getId, so a layout id that no longer exists
    // makes findViewById return null and the non-null cast throw while the panel is built.
    val group = findViewById(getId("pop_group_todo_done")) as RadioGroup
    val lin_1 = findViewById(getId("lin_1")) as LinearLayout
    val lin_2 = findViewById(getId("lin_2")) as LinearLayout
    val lin_4 = findViewById(getId("lin_4")) as LinearLayout
    val lin_3 = findViewById(getId("lin_3")) as LinearLayout
    val lin_5 = findViewById(getId("lin_5")) as LinearLayout
    val pic = findViewById(getId("user_icon")) as ImageView
    val userName = findViewById(getId("userName")) as TextView
    val nickName = findViewById(getId("nickName")) as TextView
    val nickNameEdit = findViewById(getId("edit_nickname")) as ImageView
    val qiandao = findViewById(getId("ll1")) as LinearLayout
    val dingdan = findViewById(getId("ll3")) as LinearLayout
    val chongzhi = findViewById(getId("ll5")) as LinearLayout
    val fanli = findViewById(getId("ll6")) as LinearLayout
    val kefu = findViewById(getId("ll4")) as LinearLayout
    val go_app = findViewById(getId("ll2")) as LinearLayout
    val new_app = findViewById(getId("go_app")) as RelativeLayout
    val logout = findViewById(getId("logout")) as TextView
    var send_message = findViewById(getId("send_message")) as EditText
    var send_btn = findViewById(getId("send_btn")) as ImageView
    var hx_list = findViewById(getId("hx_list")) as ListView
    val wlf_list = findViewById(getId("weilingqu_recycler")) as ListView
    val kf_list = findViewById(getId("kaifu_list")) as ListView
    val djq_list = findViewById(getId("daijinquan_list")) as ListView
    var send_img = findViewById(getId("send_img")) as ImageView
    var vip_rela = findViewById(getId("vip_rela")) as RelativeLayout
    var more_daijinquan = findViewById(getId("more_daijinquan")) as TextView
    val radio_one = findViewById(getId("radio_one")) as RadioButton
    val radio_two = findViewById(getId("radio_two")) as RadioButton
    val radio_three = findViewById(getId("radio_three")) as RadioButton
    val radio_four = findViewById(getId("radio_four")) as RadioButton
    val go_back = findViewById(getId("go_back")) as TextView
    val message_unread = findViewById(getId("message_unread")) as TextView
    val pingtaibi = findViewById(getId("pingtaibi")) as TextView
    val jifen = findViewById(getId("jifen")) as TextView
    val new_message = findViewById(getId("new_message")) as RelativeLayout
    val red_txt = findViewById(getId("red_txt")) as TextView
    val red_txt2 = findViewById(getId("num_djq")) as TextView
    val noKaiFu = findViewById(getId("noKaiFu")) as TextView
    // Counts group messages received while the chat tab is hidden; choosing the chat tab sets it
    // back to 0.
    var messageNum = 0

    // The badge follows whatever the listener reports: VISIBLE on true, GONE (taking no space) on
    // false.
    KyzhLib.isShowRedPoint(object : RedShowListener {
        override fun show(show: Boolean) {
            if (show) {
                red_txt2.visibility = View.VISIBLE
            } else {
                red_txt2.visibility = View.GONE
            }
        }
    })

    // Each list gets its adapter right away and its data only in the request callback, so the list
    // stays empty until the response arrives.
    val gift = AdapterGift(activity)
    djq_list.adapter = gift

    UserRequest.getGift(activity) {
        gift.setData(this)
    }

    val coupon = AdapterCoupon(activity)
    wlf_list.adapter = coupon

    UserRequest.coupon(activity, false) {
        coupon.setData(this)
    }

    val kaiFu = AdapterKaiFu(activity)
    kf_list.adapter = kaiFu

    // code 1 shows the server list with its data; any other code hides the list and shows the
    // server's message, parsed as HTML, in its place.
    UserRequest.getKaiFu {
        if (this.code == 1) {
            kf_list.visibility = View.VISIBLE
            noKaiFu.visibility = View.GONE
            kaiFu.setData(this.data)
        } else {
            kf_list.visibility = View.GONE
            noKaiFu.visibility = View.VISIBLE
            noKaiFu.text = Html.fromHtml(this.message)
        }
    }

    // Each shortcut opens its dialog first and then closes the panel, so the panel never stays
    // open underneath the next dialog.
    more_daijinquan.setOnClickListener {
        activity.showMoreCouponDialog(activity)
        ballDialog?.dismiss()
    }

    new_message.setOnClickListener {
        showMessageDialog(activity, activity)
        ballDialog?.dismiss()
    }

    go_back.setOnClickListener { ballDialog?.dismiss() }
    go_app.setOnClickListener {
        JoinAppUtils.goAppToMainActivity(activity)
    }
    vip_rela.setOnClickListener {
        JoinAppUtils.goAppBrowserActivity(activity)
    }

    // code 1 shows red_txt and 0 hides it; any other code leaves it as it was.
    UserRequest.getNewMessageReads {
        if (this.code == 1) {
            red_txt.visibility = View.VISIBLE
        } else if (this.code == 0) {
            red_txt.visibility = View.GONE
        }
    }

    // Coin and point are loaded once here and again each time the first tab is chosen.
    UserRequest.getUserCoin {
        pingtaibi.text = "\u5e73\u53f0\u5e01\uff1a${this.coin}"
        jifen.text = "\u79ef\u5206\uff1a${this.point}"
    }
    // Logout clears the stored token and uid, tells the host through logoutListener and swaps the
    // panel for the login dialog. Only then does it stop chat: the listener is removed before the
    // SDK logout, so no further message reaches the closed panel.
    logout.setOnClickListener {
        KyzhSpDatas.TOKEN = ""
        KyzhSpDatas.UID = ""
        KyzhLib.logoutListener.success()
        ballDialog?.dismiss()
        activity.showLoginDialog(activity)
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        EMClient.getInstance().logout(true)
    }

    // Each tab icon gets fixed 50 by 50 pixel bounds, because setCompoundDrawables, unlike the
    // WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
    var drawable = context.resources.getDrawable(getDrawableId("home_page"))
    drawable.setBounds(0, 0, 50, 50)//\u7b2c\u4e00\u4e2a 0 \u662f\u8ddd\u5de6\u8fb9\u8ddd\u79bb\uff0c\u7b2c\u4e8c\u4e2a0\u662f\u8ddd\u79bb\u4e0a\u8fb9\u8ddd\u79bb\uff0c3\u957f\u5ea6,4\u5bbd\u5ea6
    radio_one.setCompoundDrawables(null, drawable, null, null)//\u53ea\u653e\u4e0a\u9762
    drawable = context.resources.getDrawable(getDrawableId("daijinquan"))
    drawable.setBounds(0, 0, 50, 50)//\u7b2c\u4e00\u4e2a 0 \u662f\u8ddd\u5de6\u8fb9\u8ddd\u79bb\uff0c\u7b2c\u4e8c\u4e2a0\u662f\u8ddd\u79bb\u4e0a\u8fb9\u8ddd\u79bb\uff0c3\u957f\u5ea6,4\u5bbd\u5ea6
    radio_two.setCompoundDrawables(null, drawable, null, null)//\u53ea\u653e\u4e0a\u9762
    drawable = context.resources.getDrawable(getDrawableId("libao"))
    drawable.setBounds(0, 0, 50, 50)//\u7b2c\u4e00\u4e2a 0 \u662f\u8ddd\u5de6\u8fb9\u8ddd\u79bb\uff0c\u7b2c\u4e8c\u4e2a0\u662f\u8ddd\u79bb\u4e0a\u8fb9\u8ddd\u79bb\uff0c3\u957f\u5ea6,4\u5bbd\u5ea6
    radio_three.setCompoundDrawables(null, drawable, null, null)//\u53ea\u653e\u4e0a\u9762
    drawable = context.resources.getDrawable(getDrawableId("liaotianshi"))
    drawable.setBounds(0, 0, 50, 50)//\u7b2c\u4e00\u4e2a 0 \u662f\u8ddd\u5de6\u8fb9\u8ddd\u79bb\uff0c\u7b2c\u4e8c\u4e2a0\u662f\u8ddd\u79bb\u4e0a\u8fb9\u8ddd\u79bb\uff0c3\u957f\u5ea6,4\u5bbd\u5ea6
    radio_four.setCompoundDrawables(null, drawable, null, null)//\u53ea\u653e\u4e0a\u9762
    // Exactly one content area is shown per tab: radio_one shows lin_1, radio_two lin_2,
    // radio_three lin_3 and radio_four lin_5. No branch here shows lin_4.
    group.setOnCheckedChangeListener { group, checkedId ->
        if (checkedId == getId("radio_one")) {
            lin_1.visibility = View.VISIBLE
            lin_2.visibility = View.GONE
            lin_4.visibility = View.GONE
            lin_3.visibility = View.GONE
            lin_5.visibility = View.GONE

            UserRequest.getUserCoin {
                pingtaibi.text = "\u5e73\u53f0\u5e01\uff1a${this.coin}"
                jifen.text = "\u79ef\u5206\uff1a${this.point}"
            }
        } else if (checkedId == getId("radio_two")) {
            lin_1.visibility = View.GONE
            lin_2.visibility = View.VISIBLE
            lin_4.visibility = View.GONE
            lin_3.visibility = View.GONE
            lin_5.visibility = View.GONE

            val coupon = AdapterCoupon(activity)
            wlf_list.adapter = coupon

            UserRequest.coupon(activity, false) {
                coupon.setData(this)
            }
        } else if (checkedId == getId("radio_three")) {
            lin_1.visibility = View.GONE
            lin_2.visibility = View.GONE
            lin_4.visibility = View.GONE
            lin_3.visibility = View.VISIBLE
            lin_5.visibility = View.GONE
        } else if (checkedId == getId("radio_four")) {
            lin_1.visibility = View.GONE
            lin_2.visibility = View.GONE
            lin_4.visibility = View.GONE
            lin_5.visibility = View.VISIBLE
            lin_3.visibility = View.GONE
            EMClient.getInstance().chatManager().markAllConversationsAsRead()//\u8bbe\u7f6e\u6240\u6709\u6d88\u606f\u4e3a\u5df2\u8bfb
            messageNum = 0
        }
    }

    // Besides opening its dialog, the sign-in shortcut records ANNOUNCECLICK, notifies
    // clickAnnountListener and hides the badge at once, without waiting for isShowRedPoint.
    qiandao.setOnClickListener {
        activity.showExerciseDialog(activity)
        ballDialog?.dismiss()

        KyzhSpDatas.ANNOUNCECLICK = true
        KyzhLib.clickAnnountListener.click()
        red_txt2.visibility = View.GONE
    }

    new_app.setOnClickListener {
        activity.showGoToAppDialog(activity)
        ballDialog?.dismiss()
    }

    dingdan.setOnClickListener {
        activity.showPayHistoryDialog(activity)
        ballDialog?.dismiss()
    }
    // Recharge swaps dialogs only inside the pay-type callback, so the panel stays open until that
    // response arrives, and it stays open if the callback never runs.
    chongzhi.setOnClickListener {
        UserRequest.getPayTypeBean(activity) {
            activity.showPayMoneyDialog(activity, this)
            ballDialog?.dismiss()
        }

    }

    kefu.setOnClickListener {
        activity.showCustomerServiceDialog(activity)
        ballDialog?.dismiss()
    }

    fanli.setOnClickListener {
        activity.showFanliDialog(activity)
        ballDialog?.dismiss()
    }
    userName.text = "\u8d26\u53f7:${KyzhSpDatas.ADMIN_NAME}"
    // Glide refuses to start a load for a destroyed activity, so the icon load is skipped when
    // isDestroy reports the activity as null, finishing or destroyed.
    if (!isDestroy(activity)) {
        Glide.with(activity).load(KyzhSpDatas.USER_ICON).diskCacheStrategy(DiskCacheStrategy.ALL).into(pic)
    }
    // An empty stored nickname shows a prompt text instead of a name.
    if (KyzhSpDatas.USER_NICKNAME != "") {
        nickName.text = KyzhSpDatas.USER_NICKNAME
    } else {
        nickName.text = "\u5feb\u7ed9\u81ea\u5df1\u8d77\u4e2a\u9738\u6c14\u7684\u6635\u79f0\u5427"
    }

    // The listener gets the nickName view, so that NickNameConfirmListener can write the saved
    // name back into this panel.
    nickNameEdit.setOnClickListener(EditNickNameListener(activity, nickName))

    /**
     * \u5f00\u59cb\u6d88\u606f\u76f8\u5173
     */
    if (KyzhSpDatas.USE_HUANXIN.toString() == "1") {
        // From here to the else, the code runs only when the chat flag, as a string, equals "1";
        // otherwise only the input hint changes and chat stays unwired.
        EMClient.getInstance().addConnectionListener(object : EMConnectionListener {
            override fun onConnected() {
            }

            // When the same account logs in on another device, the SDK disconnects with
            // USER_LOGIN_ANOTHER_DEVICE. This logs in again as ADMIN_NAME and, on success, reloads
            // groups and conversations into the SDK cache; any other error code is only logged.
            override fun onDisconnected(error: Int) {
                EMLog.d("global listener", "onDisconnect" + error)
                if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                    EMClient.getInstance().login(KyzhSpDatas.ADMIN_NAME, "CHAT_PASSWORD_PLACEHOLDER", object : EMCallBack {
                        override fun onSuccess() {
                            EMClient.getInstance().groupManager().loadAllGroups()
                            EMClient.getInstance().chatManager().loadAllConversations()
                        }

                        override fun onError(code: Int, message: String) {
                            val errorText = "\u767b\u5f55\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01$code"
                        }

                        override fun onProgress(progress: Int, status: String) {}
                    })
                }
            }
        })

        EMClient.getInstance().addMultiDeviceListener(object : EMMultiDeviceListener {
            override fun onGroupEvent(event: Int, target: String?, username: List<String>?) {
                val eventText = "$event--$target"
            }

            override fun onContactEvent(event: Int, target: String?, ext: String?) {
                val eventText = "$event--$target"
            }
        })

        // adapter and msgList belong to this build and are captured by the handler, so posted
        // messages land in the panel that created the current myHandler.
        val adapter = GroupMessageAdapter(activity)
        hx_list?.adapter = adapter
        val msgList = ArrayList<Message>()
        // Handler() without a Looper binds to the Looper of the thread that builds the panel, so
        // handleMessage runs there even when the SDK calls the message listener from its own
        // threads.
        myHandler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: android.os.Message) {
                var chatMessage: Message
                when (msg.what) {
                    // what 1 appends, hands the whole list to the adapter and scrolls to the last
                    // row; with three messages this is setSelection(2).
                    1 -> {
                        chatMessage = msg.obj as Message
                        msgList.add(chatMessage)
                        adapter.setData(msgList)
                        hx_list.setSelection(msgList.size - 1)
                    }
                    // what 2 is for incoming group messages; they count as unread only while the
                    // chat tab (lin_5) is not visible.
                    2 -> {
                        chatMessage = msg.obj as Message
                        msgList.add(chatMessage)
                        adapter.setData(msgList)
                        hx_list.setSelection(msgList.size - 1)
                        if (lin_5.visibility != View.VISIBLE) {
                            messageNum += 1
                        }
                    }
                }
            }
        }
        val username = KyzhSpDatas.ADMIN_NAME
        // Only the exact string "0" takes this path. History is not loaded on it, so the chat list
        // starts empty, and nothing in this file sets ISJOINGROUP afterwards.
        if (KyzhSpDatas.ISJOINGROUP == "0") {
            //\u672a\u52a0\u5165\u7fa4\u7ec4,\u5148\u52a0\u5165
            // A refused join (network, server) must not end the app; ISJOINGROUP stays "0", so the
            // next build of the panel tries again.
            Thread {
                try {
                    // joinGroup is a blocking network call that throws HyphenateException, which
                    // is why it runs on its own thread.
                    EMClient.getInstance().groupManager().joinGroup(KyzhSpDatas.GROUP_ID)//\u9700\u8981\u7528\u4f1a\u8bdd\u7684id
                } catch (e: HyphenateException) {
                }
            }.start()
        } else {
            // Otherwise the history comes from the group conversation; a null conversation, or one
            // whose allMsgCount is 0, leaves the list empty.
            var conversation = EMClient.getInstance().chatManager().getConversation(KyzhSpDatas.GROUP_ID)
            if (conversation != null) {
                conversation.unreadMsgCount.toString()//\u83b7\u53d6\u672a\u8bfb\u6d88\u606f
                val unreadMsgCount = conversation.unreadMsgCount
                if (conversation.allMsgCount != 0) {
                    val messages = conversation.allMessages//\u4ece\u7f13\u5b58\u4e2d\u8bfb\u53d6

                    if (messages.size > 0) {
                        // Earlier messages are loaded from the database starting at the oldest
                        // cached id, and shown before the cached messages.
                        var msgId = messages[0].msgId//\u83b7\u53d6\u6700\u4e0a\u9762\u7684\u4e00\u6761

                        val countText = "${messages.size}-----${conversation.allMsgCount}"
                        // The page size is allMsgCount, which asks for every stored message: with
                        // 20 cached out of 150, up to 150 are requested and about 130 can come
                        // back.
                        var moremsgs = conversation.loadMoreMsgFromDB(msgId, conversation.allMsgCount)

                        for (message in moremsgs) {
                            val bodyText = "-----${message.body}"
                        }

                        // The older messages come first in the loop. Each is posted with what 1,
                        // so history never raises messageNum; messages whose type is neither IMAGE
                        // nor TXT are skipped.
                        for (message in moremsgs + messages) {
                            val bodyText = "${message.chatType.toString()}----${message.body}"

                            if (message.type.toString() == "IMAGE") {
                                val imageMessage = message.body as EMImageMessageBody
                                EMLog.d("AAAA", "onMessageReceived: ${imageMessage.thumbnailUrl}")
                                EMLog.d("AAAA", "onMessageReceived: ${imageMessage.thumbnailLocalPath()}")
                                EMLog.d("AAAA", "onMessageReceived: ${imageMessage.thumbnailSecret}")
                                var chatMessage: Message
                                // Own messages (from equals ADMIN_NAME) get 0 as the first
                                // argument, type "IMAGE_USER" and the local thumbnail path; other
                                // senders' messages get 1, their own type and the remote thumbnail
                                // URL.
                                if (message.from == KyzhSpDatas.ADMIN_NAME) {
                                    chatMessage = Message(0, message.body.toString(), message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, "IMAGE_USER", imageMessage.thumbnailLocalPath(), message.getStringAttribute("user_vip"))
                                } else {
                                    chatMessage = Message(1, message.body.toString(), message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, message.type.toString(), imageMessage.thumbnailUrl, message.getStringAttribute("user_vip"))
                                }
                                var msg = android.os.Message()
                                msg.what = 1
                                msg.obj = chatMessage
                                (myHandler as Handler).sendMessage(msg)
                            } else if (message.type.toString() == "TXT") {
                                val txt = message.body as EMTextMessageBody
                                var chatMessage: Message
                                // Text rows follow the same split: 0 for the user's own messages,
                                // 1 for everyone else, with icon, nickname and vip taken from the
                                // sender's attributes.
                                if (message.from == KyzhSpDatas.ADMIN_NAME) {
                                    chatMessage = Message(0, txt.message, message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, message.type.toString(), message.getStringAttribute("user_vip"))
                                } else {
                                    chatMessage = Message(1, txt.message, message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, message.type.toString(), message.getStringAttribute("user_vip"))
                                }
                                var msg = android.os.Message()
                                msg.what = 1
                                msg.obj = chatMessage
                                (myHandler as Handler).sendMessage(msg)
                            }
                        }
                    }
                }
            }
        }
        // Empty input only shows a toast. Since the check is length > 0, input made only of spaces
        // is still sent.
        send_btn.setOnClickListener {
            if (send_message.text.length > 0) {
                // The group id is the receiver, and chatType is set to GroupChat so the message
                // goes to the group, not to a single chat. The icon, vip and nickname attributes
                // are what receivers read back with getStringAttribute; the nickname falls back to
                // ADMIN_NAME.
                val message = EMMessage.createTxtSendMessage(send_message.text.toString(), KyzhSpDatas.GROUP_ID)
                message.chatType = EMMessage.ChatType.GroupChat
                message.setAttribute("user_icon", KyzhSpDatas.USER_ICON)
                message.setAttribute("user_vip", KyzhSpDatas.ISMEMBER)
                if (KyzhSpDatas.USER_NICKNAME != "") {
                    message.setAttribute("user_nickname", KyzhSpDatas.USER_NICKNAME)
                } else {
                    message.setAttribute("user_nickname", KyzhSpDatas.ADMIN_NAME)
                }
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {

                    }

                    override fun onProgress(progress: Int, status: String?) {

                    }

                    // The callback may arrive on an SDK thread, so the toast is posted through
                    // runOnUiThread.
                    override fun onError(code: Int, error: String?) {
                        val errorText = "$error$code"
                        activity.runOnUiThread { toast("发送失败") }
                    }
                })
                EMClient.getInstance().chatManager().sendMessage(message)
                // The local copy is added at once with the current time, without waiting for
                // onSuccess, so a failed send still appears in the list and only the toast reports
                // the failure.
                var localMessage: Message
                if (KyzhSpDatas.USER_NICKNAME == "") {
                    localMessage = Message(0, send_message.text.toString(), KyzhSpDatas.USER_ICON, KyzhSpDatas.ADMIN_NAME, Calendar.getInstance().getTimeInMillis(), "TXT", KyzhSpDatas.ISMEMBER)
                } else {
                    localMessage = Message(0, send_message.text.toString(), KyzhSpDatas.USER_ICON, KyzhSpDatas.USER_NICKNAME, Calendar.getInstance().getTimeInMillis(), "TXT", KyzhSpDatas.ISMEMBER)
                }
                // The text must be read for localMessage before this clears it; doing this first
                // would add an empty row.
                send_message.setText("")
                var msg = android.os.Message()
                msg.what = 1
                msg.obj = localMessage
                (myHandler as Handler).sendMessage(msg)
            } else {
                toast("\u4e0d\u80fd\u53d1\u9001\u7a7a\u6d88\u606f")
            }

        }
        send_img.setOnClickListener {
            // Only starts the picker with type "1"; what becomes of the chosen image is up to that
            // activity.
            AnkoInternals.internalStartActivity(activity, ChooseImageActivity::class.java, arrayOf("type" to "1"))
        }
        // The panel is built again on each return to it: the listener of the last build goes first.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        // Of the callbacks, only onMessageReceived acts; the others leave every event unhandled.
        msgListener = object : EMMessageListener {
            override fun onCmdMessageReceived(messages: List<EMMessage>) {

            }

            override fun onMessageRead(messages: List<EMMessage>) {

            }

            override fun onMessageDelivered(messages: List<EMMessage>) {

            }

            override fun onMessageRecalled(messages: List<EMMessage>) {

            }

            override fun onMessageChanged(message: EMMessage, change: Any) {

            }

            // Group messages are taken only when addressed to GROUP_ID and posted with what 2, so
            // they can count as unread. Every other chat type goes to the service handler as what
            // 1.
            @Throws(HyphenateException::class)
            override fun onMessageReceived(messages: List<EMMessage>) {
                EMLog.d("SSSSS", "\u6536\u5230\u6d88\u606f: $messages")
                for (message in messages) {
                    EMLog.d("SSSSS", "\u6536\u5230\u6d88\u606f: ${message.chatType}")
                    // Chat type and message type are compared by their enum names as strings.
                    if (message.chatType.toString() == "GroupChat") {
                        val target = message.to
                        val routeText = "${target}----${KyzhSpDatas.GROUP_ID}---${message.from}"
                        if (message.type.toString() == "IMAGE" && message.to == KyzhSpDatas.GROUP_ID) {
                            EMLog.d("DDDD", "onMessageReceived: ${message.getStringAttribute("user_nickname")}")
                            val imageMessage = message.body as EMImageMessageBody
                            EMLog.d("DDDD", "onMessageReceived id : ${imageMessage.thumbnailUrl}---${imageMessage.remoteUrl}")
                            val chatMessage = Message(1, message.body.toString(), message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, message.type.toString(), imageMessage.thumbnailUrl, message.getStringAttribute("user_vip"))
                            val msg = android.os.Message()
                            msg.what = 2
                            msg.obj = chatMessage
                            (myHandler as Handler).sendMessage(msg)
                        } else if (message.type.toString() == "TXT" && message.to == KyzhSpDatas.GROUP_ID) {
                            val txt = message.body as EMTextMessageBody
                            EMLog.d("DDDD", "onMessageReceived id : ${txt.message}")
                            val chatMessage = Message(1, txt.message, message.getStringAttribute("user_icon"), message.getStringAttribute("user_nickname"), message.msgTime, message.type.toString(), message.getStringAttribute("user_vip"))
                            EMLog.d("DDDD", "onMessageReceived id : ${message.msgId}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.type}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.body}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.from}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.msgTime}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.msgTime}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.conversationId()}-------")
                            EMLog.d("DDDD", "onMessageReceived: ${message.getStringAttribute("user_icon")}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.getStringAttribute("user_vip")}")
                            val msg = android.os.Message()
                            msg.what = 2
                            msg.obj = chatMessage
                            (myHandler as Handler).sendMessage(msg)
                        }
                    } else {
                        // Service rows always get a fixed icon address, a fixed sender name and
                        // "1" as the last argument, whatever the sender sends.
                        var serviceMessage: Message
                        // Anything that is neither IMAGE nor a text body (voice, file, location)
                        // is skipped, as in the group branch.
                        if (message.type.toString() == "IMAGE") {
                            val imageMessage = message.body as EMImageMessageBody
                            EMLog.d("DDDD", "onMessageReceived id : ${imageMessage.thumbnailUrl}")
                            serviceMessage = Message(1, message.body.toString(), "http://api.sdk-host.example/static/sdk/head.png", "\u5728\u7ebf\u5ba2\u670d", message.msgTime, message.type.toString(), imageMessage.thumbnailUrl, "1")
                        } else {
                            // as? with continue skips a body that is not text, going on to the
                            // next message instead of failing the cast.
                            val txt = message.body as? EMTextMessageBody ?: continue
                            EMLog.d("DDDD", "onMessageReceived id : ${txt.message}")
                            EMLog.d("DDDD", "onMessageReceived id : ${message.msgId}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.type}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.body}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.from}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.msgTime}")
                            EMLog.d("DDDD", "onMessageReceived: ${message.msgTime}")
                            serviceMessage = Message(1, txt.message, "http://api.sdk-host.example/static/sdk/head.png", "\u5728\u7ebf\u5ba2\u670d", message.msgTime, message.type.toString(), "1")
                        }
                        val msg = android.os.Message()
                        msg.what = 1
                        msg.obj = serviceMessage
                        (myHandlerService as Handler).sendMessage(msg)
                    }
                }
            }
        }
        // This is registered after the earlier removal, so only the listener of the latest build
        // stays attached.
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
    } else {
        send_message.hint = "\u7fa4\u804a\u6682\u65f6\u5173\u95ed\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5.."
    }
    // The exercise count is stored in REDPOINTNUM; this panel does not read it.
    UserRequest.getExercise {
        val size = this.size
        size.toString()
        KyzhSpDatas.REDPOINTNUM = size
    }
}

/**
 * Returns true for null, for a finishing activity and, from API 17 (JELLY_BEAN_MR1), where
 * isDestroyed exists, for a destroyed one; before that level only isFinishing is checked.
 */
fun isDestroy(mActivity: Activity?): Boolean {
    return mActivity == null || mActivity.isFinishing ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed
}

/**
 * \u5224\u65ad\u5e94\u7528\u662f\u5426\u5df2\u5b89\u88c5
 */
fun isAvailable(packageName: String?, mContext: Context): Boolean {
    // Scans every installed package and compares names case-insensitively. A null packageName
    // never matches, and on newer Android versions the list holds only the packages visible to
    // this app.
    val packageManager = mContext.packageManager// \u83b7\u53d6packagemanager
    val pinfo = packageManager.getInstalledPackages(0)// \u83b7\u53d6\u6240\u6709\u5df2\u5b89\u88c5\u7a0b\u5e8f\u7684\u5305\u4fe1\u606f
    val pinfoSize = pinfo.size
    for (i in 0 until  pinfoSize) {
        if (pinfo[i].packageName.equals(packageName, ignoreCase = true))
            return true
    }
    return false
}

fun Context.openLinkBySystem(url: String?) {
    val uri = Uri.parse(url)
    // Any app that handles ACTION_VIEW for the URI may open it; if none does, startActivity throws
    // ActivityNotFoundException.
    val it = Intent(Intent.ACTION_VIEW, uri)
    startActivity(it)
}

fun Activity.showHomeDialog(message: String, context: Activity) {
    // The dialog is stored before show(), so handlers created inside getView can already close it.
    // The window attributes below are changed after show(), once the window exists.
    ballDialog = AlertDialog.Builder(this, getStyleId("kyzhExceptionDialog"))
            .setView(getView(this, message, context))
            .create()
    ballDialog?.show()
    val orientation = this.getResources().getConfiguration().orientation

    /**
     * \u5224\u65ad\u4e86\u5f53\u524d\u8bbe\u5907\u7684\u65b9\u5411
     */
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        /**
         * \u8bbe\u7f6edialog\u8d34\u7740\u53f3\u8fb9
         */
        ballDialog?.window?.setGravity(Gravity.RIGHT)
        // Clearing the decor padding lets the panel reach the screen edge. In landscape it is 380
        // dp wide, converted to pixels by WindowUtil.dip2px, and as tall as the screen.
        ballDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = ballDialog?.window?.getAttributes()
        var dipWidth = WindowUtil.dip2px(context, 380.toFloat())
        lp?.width = dipWidth//\u8bbe\u7f6eWidth
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT//\u8bbe\u7f6eheight
        ballDialog?.window?.setAttributes(lp)
    } else {
        /**
         * \u81ea\u52a8\u9002\u914d\u5bbd\u5ea6
         */
        /**
         * \u8bbe\u7f6edialog\u8d34\u7740\u5e95\u90e8
         */
        ballDialog?.window?.setGravity(Gravity.BOTTOM)
        // In portrait the panel spans the full width and is only as tall as its content.
        ballDialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = ballDialog?.window?.getAttributes()
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT//\u8bbe\u7f6eWidth
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT//\u8bbe\u7f6eheight
        ballDialog?.window?.setAttributes(lp)
    }

    // Cancelling by back press or by touching outside also dismisses the panel.
    ballDialog?.setOnCancelListener {
        it.dismiss()
    }
}
