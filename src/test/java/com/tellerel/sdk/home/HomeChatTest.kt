/*
 * Drives the home panel's chat tab through its IM group chat. Each test logs a player in with
 * openChatTab, then types or picks content in the panel's views. It checks both the rows the list
 * adapter shows and the messages the chat client's conversation holds. Incoming group messages are
 * built by fromMember and injected with receiveMessage, and idleUntil waits for their asynchronous
 * delivery before rows are read. The fields d and user are shared state set by openChatTab, so
 * every lookup through v or rows searches whichever panel dialog d currently holds.
 */
package com.tellerel.sdk.home

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.beans.Message
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.ui.adapter.ChooseImageActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J42 from the home panel's chat tab (radio_four), on the Hyphenate stand-in. */
class HomeChatTest : SdkTest() {
    /**
     * Id of the group conversation that every sent or received chat message in these tests belongs
     * to.
     */
    private val group = "group-1001"
    /**
     * A getter, so each use fetches the chat manager of the client singleton as it is at that
     * moment, including after a logout.
     */
    private val chat get() = EMClient.getInstance().chatManager()
    /**
     * Panel dialog the helpers search; it must be reassigned whenever a new panel dialog replaces
     * the old one.
     */
    private lateinit var d: Dialog
    private lateinit var user: String

    /**
     * Resolves the id by resource name and searches only d, so views of other dialogs, such as the
     * service dialog, need their own lookup.
     */
    private fun <T : View> v(name: String): T = d.findViewById(CPResourceUtil.getId(name))
    /**
     * Reads every adapter item as a Message in list order, so row 0 is the oldest one shown.
     */
    private fun rows() = v<ListView>("hx_list").adapter.let { a -> (0 until a.count).map { a.getItem(it) as Message } }
    /**
     * Takes the newest dialog that is still showing and contains the named view, and throws if
     * none matches.
     */
    private fun dialogWith(name: String) = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(CPResourceUtil.getId(name)) != null }

    /** The chosen small account has chat on (the stand-in's answer), so the player is in the IM client. */
    private fun openChatTab(player: String = uniqueName()) {
        // play returns the account name the client sends under, which is later checked against the
        // sender of stored messages.
        user = play(player)
        // Set before any send, so that outgoing messages carry this nickname attribute and own
        // rows show it.
        KyzhSpDatas.USER_NICKNAME = "Me"
        game.showHomeDialog("", game)
        d = dialogWith("hx_list")
        // radio_four is the chat tab, and lin_5 becoming visible confirms the switch.
        v<View>("radio_four").performClick()
        assertEquals(View.VISIBLE, v<View>("lin_5").visibility)
    }

    /**
     * The listener's callbacks are ignored; callers rely only on the logged-out state afterwards.
     */
    private fun logOut() = KyzhLib.logOut(object : LogoutListener { override fun success() {}; override fun error(msg: String) {} })

    /**
     * Built as a send message but given another sender and a nickname, so once passed to
     * receiveMessage the panel shows it as a member's incoming group row: type 1, name Bob.
     */
    private fun fromMember(text: String) = EMMessage.createTxtSendMessage(text, group).apply {
        chatType = EMMessage.ChatType.GroupChat
        from = "other"
        setAttribute("user_nickname", "Bob")
    }

    @Test
    fun textsAreSentReceivedAndEmptyRefused() {
        openChatTab()
        // Nothing has been typed yet, so the send is refused with a toast and no message is
        // created.
        v<View>("send_btn").performClick()
        assertEquals("\u4e0d\u80fd\u53d1\u9001\u7a7a\u6d88\u606f", latestToast())
        v<EditText>("send_message").setText("hello")
        v<View>("send_btn").performClick()
        v<EditText>("send_message").setText("again")
        v<View>("send_btn").performClick()
        // Sends complete asynchronously, and both own rows carry type 0.
        idleUntil { rows().size == 2 }
        assertEquals(listOf("hello" to 0, "again" to 0), rows().map { it.content to it.type })
        val sent = chat.getConversation(group).allMessages
        assertEquals(listOf("hello", "again"), sent.map { (it.body as EMTextMessageBody).message })
        // Both stored messages come from the logged-in account, in send order.
        assertEquals(listOf(user, user), sent.map { it.from })
        assertEquals("GroupChat", sent[0].chatType.toString())
        assertEquals("Me", sent[0].getStringAttribute("user_nickname"))

        chat.receiveMessage(fromMember("hi all"))
        idleUntil { rows().size == 3 }
        // The incoming row is appended after the two own rows, with type 1 and the sender's
        // nickname.
        assertEquals(Triple("hi all", 1, "Bob"), rows()[2].let { Triple(it.content, it.type, it.userName) })
    }

    @Test
    fun failedSendsAreTold() {
        openChatTab()
        EMClient.getInstance().logout(true) // the client cannot send, as without network
        v<EditText>("send_message").setText("hello")
        // The text send fails and is reported by toast straight after the click.
        v<View>("send_btn").performClick()
        assertEquals("发送失败", latestToast())
        v<View>("send_img").performClick()
        val chooser = screen(ChooseImageActivity::class.java, shadowOf(game).nextStartedActivity).get()
        // Request code 1 with the read permission granted lets the chooser go on to its pick
        // request, whose result then feeds back the file URI.
        chooser.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/p.png")))
        // The image send fails as well, which makes this the second toast.
        idleUntil { ShadowToast.shownToastCount() == 2 }

        v<View>("ll4").performClick()
        val service = dialogWith("service_list")
        service.findViewById<EditText>(CPResourceUtil.getId("service_edit")).setText("help")
        // The service dialog's send uses the same logged-out client, giving the third failure
        // toast right after the click.
        service.findViewById<View>(CPResourceUtil.getId("service_send")).performClick()
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("发送失败", latestToast())
    }

    @Test
    fun aMemberSeesTheGroupHistoryOnTheNextLogin() {
        openChatTab()
        // A first open for a new player stores "0", so the group is joined afresh.
        assertEquals("0", KyzhSpDatas.ISJOINGROUP)
        idleUntil { EMClient.getInstance().groupManager().isMember(group, user) }
        v<EditText>("send_message").setText("hello")
        v<View>("send_btn").performClick()
        chat.receiveMessage(fromMember("hi"))
        idleUntil { rows().size == 2 }

        logOut()
        chat.loadAllConversations() // as after a restart: the client holds the newest message only
        openChatTab(user)
        // For the same player a second time the stored flag is "1", and the list fills with the
        // group's history even though the client kept only the newest message.
        assertEquals("1", KyzhSpDatas.ISJOINGROUP)
        idleUntil { rows().size == 2 }
        // Both messages come back in order: the own one first with type 0 and nickname Me, then
        // the member's with type 1.
        assertEquals(listOf(Triple("hello", 0, "Me"), Triple("hi", 1, "Bob")), rows().map { Triple(it.content, it.type, it.userName) })

        logOut()
        openChatTab()
        // A different new player starts at "0" again and sees none of the previous player's rows.
        assertEquals("0", KyzhSpDatas.ISJOINGROUP)
        assertEquals(0, rows().size)
    }

    @Test
    fun aRefusedGroupJoinDoesNotEndTheApp() {
        val crashes = ArrayList<Throwable>()
        // Saved so the finally block can restore it and later tests run with the usual handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Exceptions thrown on background threads are collected here instead of ending the
        // process.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            play()
            EMClient.getInstance().logout(true) // the chat cloud then refuses the join
            // A snapshot of live threads, so that after the panel opens only the threads it
            // started are waited for.
            val threads = Thread.getAllStackTraces().keys
            // Opening the panel starts the refused group join. New threads with default Thread-
            // names are each joined for up to 10 seconds, and none of them may have thrown.
            game.showHomeDialog("", game)
            (Thread.getAllStackTraces().keys - threads).filter { it.name.startsWith("Thread-") }.forEach { it.join(10000) }
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    @Test
    fun aRowReusedFromAVipMessageShowsNoWings() {
        openChatTab()
        chat.receiveMessage(fromMember("vip").apply { setAttribute("user_vip", "1") })
        chat.receiveMessage(fromMember("plain").apply { setAttribute("user_vip", "0") })
        idleUntil { rows().size == 2 }
        val list = v<ListView>("hx_list")
        // A null convertView makes the adapter inflate a fresh row for the VIP message, with both
        // wing views shown.
        val row = list.adapter.getView(0, null, list)
        val wings = listOf("left_chibang", "right_chibang").map { row.findViewById<View>(CPResourceUtil.getId(it)) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), wings.map { it.visibility })
        // Passing the same row back as convertView binds the plain message into it. The wing
        // references still point into this row, so both must now be hidden.
        list.adapter.getView(1, row, list)
        assertEquals(listOf(View.GONE, View.GONE), wings.map { it.visibility })
    }

    @Test
    fun afterAReturnToThePanelEachIncomingMessageShowsOnce() {
        openChatTab()
        // ll6 opens the rebate dialog, and its go_back closes it and shows a new panel dialog.
        v<View>("ll6").performClick()
        dialogWith("ok_txt").findViewById<View>(CPResourceUtil.getId("go_back")).performClick()
        // v and rows search d, so d must point at the new panel before rows are read.
        d = dialogWith("hx_list")
        chat.receiveMessage(fromMember("hi again"))
        idleUntil { rows().isNotEmpty() }
        // A single row means the message is shown once, not once for each time the panel was
        // opened.
        assertEquals(listOf("hi again"), rows().map { it.content })

        v<View>("ll4").performClick()
        val service = dialogWith("service_list").findViewById<ListView>(CPResourceUtil.getId("service_list"))
        // A message from the service account to the player lands in the service dialog's list and
        // is counted once.
        chat.receiveMessage(EMMessage.createTxtSendMessage("how can we help", user).apply { from = KyzhSpDatas.KEFU_ID })
        idleUntil { service.adapter.count > 0 }
        assertEquals(1, service.adapter.count)
    }

    @Test
    fun pickedImageIsSentToTheGroup() {
        openChatTab()
        v<View>("send_img").performClick()
        val started = shadowOf(game).nextStartedActivity
        assertEquals(ChooseImageActivity::class.java.name, started.component!!.className)
        assertEquals("1", started.getStringExtra("type"))
        val chooser = screen(ChooseImageActivity::class.java, started).get()
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Request code 1 with both storage permissions granted makes the chooser start a pick
        // request.
        chooser.onRequestPermissionsResult(1, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        val pick = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/p.png")))
        idleUntil { rows().isNotEmpty() }
        // The path of the file URI is stored and shown as the row's image, with message type
        // IMAGE_USER.
        assertEquals("/sdcard/p.png", KyzhSpDatas.URIPATH)
        assertEquals(listOf("IMAGE_USER" to "/sdcard/p.png"), rows().map { it.messageType to it.imgUri })
        // Exactly one message is stored: an image sent to the group.
        val sent = chat.getConversation(group).allMessages.single()
        assertEquals("IMAGE GroupChat", "${sent.type} ${sent.chatType}")
        assertEquals(0, shadowOf(chooser.application).broadcastIntents.count { it.action == "fasong.img.bro" }) // kept in the app
    }
}
