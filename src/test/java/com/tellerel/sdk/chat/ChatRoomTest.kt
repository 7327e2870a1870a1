/*
 * Tests the group chat room that KyzhLib.TestHx opens after a player has entered with a small
 * account, along with the image chooser behind its "more" button. Each test opens the room and
 * drives its views. It then checks both the rows the list adapter holds and the messages the IM
 * client stored. Incoming messages are fed in with chatManager().receiveMessage, and idleUntil
 * runs the main looper so that posted callbacks take effect before the asserts.
 */
package com.tellerel.sdk.chat

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ListView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.tellerel.sdk.SdkTest
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.ui.adapter.ChooseImageTestActivity
import com.tellerel.sdk.utils.CPResourceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/** J42 (TestHx chat room) and the image sending of its "more" button, on the Hyphenate stand-in. */
class ChatRoomTest : SdkTest() {
    /**
     * The conversation id that groupMessage targets, and the one under which stored messages are
     * looked up.
     */
    private val group = "group-1001"
    /**
     * A getter, so each use goes to the client's current instance.
     */
    private val chat get() = EMClient.getInstance().chatManager()
    /**
     * Reassigned when a test reopens the room, so that view lookups follow the latest dialog.
     */
    private lateinit var room: AlertDialog

    /**
     * Looks views up inside the room dialog, not in the game activity.
     */
    private fun <T : View> view(name: String) = room.findViewById<T>(CPResourceUtil.getId(name))

    /** The player has chosen a small account, so is in the IM client, and opens the room. */
    private fun openRoom() {
        play()
        // Sent rows show this as userName, and sent messages carry it as the user_nickname
        // attribute.
        KyzhSpDatas.USER_NICKNAME = "Me"
        KyzhLib.TestHx(game)
        // TestHx shows the room as an AlertDialog, so the latest alert dialog is taken to be the
        // room.
        room = ShadowAlertDialog.getLatestAlertDialog()
        idleUntil { room.isShowing }
    }

    /**
     * Reads the rows in the adapter's order, oldest first, which is the order the pull tests
     * compare against.
     */
    private fun rows(): List<ChatMessageBean> {
        val adapter = view<PullToRefreshLayout>("content_lv").getListView().adapter
        return (0 until adapter.count).map { adapter.getItem(it) as ChatMessageBean }
    }

    /**
     * An incoming group message from another member, with sender "other" and nickname "Bob", which
     * receivedMessageIsShown expects as the row's userName.
     */
    private fun groupMessage(text: String) = EMMessage.createTxtSendMessage(text, group).apply {
        chatType = EMMessage.ChatType.GroupChat
        from = "other"
        setAttribute("user_nickname", "Bob")
    }

    /** The "more" button's image chooser, started as the system starts it. */
    private fun chooser(): ChooseImageTestActivity {
        // Tapping "more" starts the chooser from the game activity, and screen() then builds it
        // from that intent with a full lifecycle.
        view<View>("mess_iv").performClick()
        return screen(ChooseImageTestActivity::class.java, shadowOf(game).nextStartedActivity).get()
    }

    private fun pull() {
        val layout = view<PullToRefreshLayout>("content_lv")
        // A down at y=10, then a move and an up at y=600, make a 590-pixel downward drag that
        // triggers the layout's refresh, which loads older messages.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10f, 600f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10f, 600f, 0))
        // Even a condition that is already true idles the looper once, so the load posted by the
        // refresh runs before the caller asserts.
        idleUntil { true }
    }

    @Test
    fun sentTextAndEmojiAreListedAndStored() {
        openRoom()
        val edit = view<EditText>("mess_et")
        edit.setText("hi")
        edit.setSelection(2)
        // Enter sends the text and the field is cleared afterwards, which is what idleUntil waits
        // for.
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idleUntil { edit.text.isEmpty() }

        view<View>("emoji").performClick()
        idleUntil { room.findViewById<GridView>(CPResourceUtil.getId("gridview")) != null }
        val grid = view<GridView>("gridview")
        // Tapping grid position 1 inserts "[f2]" into the edit field instead of sending it; the
        // send button below sends it.
        grid.performItemClick(null, 1, 1)
        assertEquals("[f2]", edit.text.toString())
        view<View>("send_emoji_icon").performClick()
        idleUntil { edit.text.isEmpty() }

        // Both sends appear as type 1 rows, in the order they were sent.
        assertEquals(listOf("hi" to 1, "[f2]" to 1), rows().map { it.userContent to it.type })
        assertEquals("Me", rows()[0].userName)
        val stored = chat.getConversation(group).allMessages
        assertEquals(listOf("hi", "[f2]"), stored.map { (it.body as EMTextMessageBody).message })
        assertEquals("GroupChat", stored[0].chatType.toString())
        assertEquals("Me", stored[0].getStringAttribute("user_nickname"))
    }

    @Test
    fun emptyMessageIsRefused() {
        openRoom()
        // Enter on an empty field must be refused with a toast and must create neither a row nor a
        // conversation.
        view<EditText>("mess_et").dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idleUntil { true }
        assertEquals("不能发送空消息", latestToast())
        assertTrue(rows().isEmpty())
        // Null because nothing was ever stored for the group.
        assertNull(chat.getConversation(group))
    }

    @Test
    fun failedSendsAreTold() {
        openRoom()
        EMClient.getInstance().logout(true) // the client cannot send, as without network
        val edit = view<EditText>("mess_et")
        edit.setText("hi")
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // A single looper pass lets the failed send post its toast.
        idleUntil { true }
        assertEquals("发送失败", latestToast())
        edit.setText("hi")
        view<View>("send_emoji_icon").performClick()
        idleUntil { true }
        // One toast for the failed text and one for the failed emoji, and no more.
        assertEquals(2, ShadowToast.shownToastCount())

        // Granting storage access lets the chooser go straight to the pick intent instead of
        // asking first.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chooser = chooser()
        shadowOf(chooser).receiveResult(shadowOf(chooser).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/p.png")))
        idleUntil { true }
        // The image send also fails, which makes a third toast.
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("发送失败", latestToast())
    }

    @Test
    fun olderPagesLoadOnPull() {
        (0..11).forEach { chat.receiveMessage(groupMessage("m$it")) }
        chat.loadAllConversations() // as after a restart: only the newest message is in memory
        openRoom()
        // At first only the newest message is listed.
        assertEquals(listOf("m11"), rows().map { it.userContent })

        pull()
        // The first pull adds the next older one, m10.
        assertEquals(listOf("m10", "m11"), rows().map { it.userContent })
        pull()
        // The second pull brings the other ten, so all twelve are listed in order.
        assertEquals((0..11).map { "m$it" }, rows().map { it.userContent })
        pull() // the first page was the last one: pulling is off
        // The count stays at twelve.
        assertEquals(12, rows().size)
    }

    @Test
    fun messagesInMemoryAllStayInTheRoom() {
        listOf("a", "b", "c").forEach { chat.receiveMessage(groupMessage(it)) }
        openRoom()
        // The room opens showing only the newest of the three in-memory messages.
        assertEquals(listOf("c"), rows().map { it.userContent })
        pull()
        // One pull lists the other two from memory.
        assertEquals(listOf("a", "b", "c"), rows().map { it.userContent })

        // "d" arrives while the room is closed; after reopening, one pull must list all four in
        // order.
        room.dismiss()
        chat.receiveMessage(groupMessage("d"))
        KyzhLib.TestHx(game)
        room = ShadowAlertDialog.getLatestAlertDialog()
        pull()
        assertEquals(listOf("a", "b", "c", "d"), rows().map { it.userContent })
    }

    @Test
    fun receivedMessageIsShown() {
        openRoom()
        chat.receiveMessage(groupMessage("hello room"))
        idleUntil { rows().isNotEmpty() }
        assertEquals("hello room", rows()[0].userContent)
        // Type 0 marks a received text row, while sent text rows are type 1.
        assertEquals(0, rows()[0].type)
        assertEquals("Bob", rows()[0].userName)
    }

    @Test
    fun messageOnTheClientsThreadIsListedOnTheUiThread() {
        openRoom()
        // After the join the listener has only posted to the main looper, so no row exists yet;
        // rows appear once idleUntil runs that looper.
        thread { chat.receiveMessage(groupMessage("hello room")) }.join()
        assertTrue(rows().isEmpty())
        idleUntil { rows().isNotEmpty() }
        assertEquals("hello room", rows()[0].userContent)
    }

    @Test
    fun aClosedRoomTakesNoMessages() {
        openRoom()
        // After dismissal the room must stop listening, so the late message adds no row.
        room.dismiss()
        idleUntil { true }
        chat.receiveMessage(groupMessage("late"))
        idleUntil { true }
        assertTrue(rows().isEmpty())
    }

    @Test
    fun serviceMessageGoesToTheOpenServiceChat() {
        val user = play()
        game.showHomeDialog("", game)
        // Opens the home panel and taps ll4 to show the service chat list.
        ShadowDialog.getLatestDialog().findViewById<View>(CPResourceUtil.getId("ll4")).performClick()
        val service = ShadowDialog.getLatestDialog().findViewById<ListView>(CPResourceUtil.getId("service_list"))
        KyzhLib.TestHx(game)
        // A message from KEFU_ID to the player goes to the open service chat instead of the room,
        // which gives that list one entry.
        chat.receiveMessage(EMMessage.createTxtSendMessage("how can we help", user).apply { from = KyzhSpDatas.KEFU_ID })
        idleUntil { true }
        assertEquals(1, service.adapter.count)
    }

    @Test
    fun pickedImageIsSent() {
        openRoom()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        view<View>("mess_iv").performClick()
        val started = shadowOf(game).nextStartedActivity
        // The "more" button starts ChooseImageTestActivity, which in turn asks for a picture with
        // ACTION_PICK.
        assertEquals(ChooseImageTestActivity::class.java.name, started.component!!.className)
        val chooser = screen(ChooseImageTestActivity::class.java, started).get()
        val pick = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("file:///sdcard/p.png")))
        idleUntil { rows().isNotEmpty() }
        // Type 3 marks a sent image row, and imageLocal is the picked uri's path.
        assertEquals(3, rows()[0].type)
        assertEquals("/sdcard/p.png", rows()[0].imageLocal)
        // single() also asserts that exactly one message was stored.
        val sent = chat.getConversation(group).allMessages.single()
        assertEquals("IMAGE", sent.type.toString())
        assertEquals("GroupChat", sent.chatType.toString())
        // The chooser finishes once it has handed over the image.
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun interruptedPermissionRequestOpensNothing() {
        openRoom()
        val chooser = chooser()
        // An empty permission result, as when the request is interrupted, must not lead to a pick.
        chooser.onRequestPermissionsResult(1, arrayOf(), IntArray(0))
        // The sequence reads started-for-result intents until none is left and checks that none is
        // ACTION_PICK.
        assertTrue(generateSequence { shadowOf(chooser).nextStartedActivityForResult }.none { it.intent.action == Intent.ACTION_PICK })
    }
}
