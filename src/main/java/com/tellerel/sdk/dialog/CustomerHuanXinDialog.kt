/*
 * Builds and shows a group chat dialog on top of the EMClient chat client: the newest stored
 * message is shown at once, older history is pulled in page by page, and text or emoji can be
 * sent. showHuanXinDialog inflates the chat view through getView, sizes the window for the screen
 * orientation, and removes the room's message listener when the dialog is dismissed. Inside
 * getView, tblist is the single list behind the adapter. Sending, receiving, history loading and
 * paging each change it and then post a code to hxHandler, which redraws the list and scrolls it.
 * Older history is copied into chatDbManager first, and the pull-to-refresh callback then reads it
 * back in pages of ten and puts each page in front of tblist. The emoji pager is built from
 * getExpressionRes and getGridChildView, and every tap on it edits the shared input box.
 * hxHandler, position and huanXinDialog are top-level state that each getView or showHuanXinDialog
 * call overwrites.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.tellerel.sdk.R
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.ChatMessageBean
import com.tellerel.sdk.dialog.adapter.ChatListViewAdapter
import com.tellerel.sdk.dialog.adapter.ExpressionAdapter
import com.tellerel.sdk.dialog.adapter.ExpressionPagerAdapter
import com.tellerel.sdk.floatingview.update.WindowUtil
import com.tellerel.sdk.pulltorefresh.AudioRecordButton
import com.tellerel.sdk.pulltorefresh.ExpandGridView
import com.tellerel.sdk.pulltorefresh.KeyBoardUtils
import com.tellerel.sdk.pulltorefresh.PullToRefreshLayout
import com.tellerel.sdk.pulltorefresh.PullToRefreshListView
import com.tellerel.sdk.pulltorefresh.SmileUtils
import com.tellerel.sdk.pulltorefresh.base.PullToRefreshView
import com.tellerel.sdk.ui.adapter.ChooseImageTestActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.TimeUtils
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.toast

/**
 * The dialog shown last; each showHuanXinDialog call replaces it, and dismissHuanXinDialog only
 * ever closes that latest one.
 */
private var huanXinDialog: AlertDialog? = null
/**
 * Set anew by each getView call. Handler() binds to the looper of the thread that runs getView, so
 * every handleMessage branch runs there, after the code that posted it has returned.
 */
var hxHandler: Handler? = null
var msgHxListener: EMMessageListener? = null//环信消息监听
/**
 * Written by the pull-to-refresh callback as the number of rows just put in front of the list,
 * then read by the 273 branch to choose the row to scroll to.
 */
var position = 0
/**
 * Does nothing when no dialog was built yet or when it is already closed.
 */
fun dismissHuanXinDialog() {
    if (huanXinDialog != null && huanXinDialog!!.isShowing) huanXinDialog!!.dismiss()
}

/**
 * Builds the names "f1" to "fN" in order; count 45 gives 45 names, and count 0 or below gives an
 * empty list because 1..0 is an empty range.
 */
fun getExpressionRes(count: Int): List<String> {
    var reslist: MutableList<String> = ArrayList()
    for (x in 1..count) {
        var filename = "f" + x
        reslist.add(filename)
    }
    return reslist
}

/**
 * Builds one emoji grid page. Page 1 takes names 0..19 of reslist, page 2 takes 20..39 and page 3
 * takes 40 to the end, so with 45 names they hold f1–f20, f21–f40 and f41–f45. Any other i gives
 * an empty grid, and subList throws if reslist is shorter than the range asked for. A tap either
 * inserts the emoji text at the cursor or deletes back from the cursor.
 */
fun getGridChildView(i: Int, context: Activity, reslist: List<String>, mEditTextContent: EditText): View {
    val view = View.inflate(context, CPResourceUtil.getLayoutId("layout_expression_gridview"), null)
    val gridview = view.findViewById<View>(CPResourceUtil.getId("gridview")) as ExpandGridView

    val list = ArrayList<String>()
    if (i == 1) {
        var list1 = reslist.subList(0, 20)
        list.addAll(list1)
    } else if (i == 2) {
        var list1 = reslist.subList(20, 40)
        list.addAll(list1)
    } else if (i == 3) {
        val list1 = reslist.subList(
            40, reslist
                .size
        )
        list.addAll(list1)
    }

    val expressionAdapter = ExpressionAdapter(context, 1, list)
    gridview.adapter = expressionAdapter
    gridview.onItemClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            var filename = expressionAdapter.getItem(position)
            // Any exception in either branch is caught and dropped, such as when SmileUtils has no
            // field named like the tapped item, so that tap leaves the input unchanged.
            try {

                if (filename !== "delete_expression") {// 不是删除键，显示表情
                    // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                    val clazz = Class
                        .forName("com.tellerel.sdk.pulltorefresh.SmileUtils")
                    // The item name is used as the name of a public static field on SmileUtils,
                    // and the field's String value is what gets turned into emoji text.
                    val field = clazz.getField(filename)
                    val oldMsg = mEditTextContent.text.toString()
                    // selectionStart can be -1 when the box has no cursor; max clamps it to 0 so
                    // the insert goes at the start and does not throw.
                    val selectIndex = Math.max(mEditTextContent.selectionStart, 0)
                    var builder = StringBuilder(oldMsg)
                    val smileText = SmileUtils.getSmiledText(
                        context,
                        field.get(null) as String
                    )
                    builder.insert(
                        selectIndex,
                        smileText
                    )
                    // The whole text is set again and the cursor goes after the insert. With "ab",
                    // the cursor at 1 and an inserted text of length 4, the result is a, then the
                    // 4 chars, then b, with the cursor at 5.
                    mEditTextContent.setText(builder.toString())
                    mEditTextContent.setSelection(selectIndex + smileText.length)
                } else {// 删除文字或者表情
                    // Delete key: with text "ab[x]" and the cursor at 5, the last "[" before the
                    // cursor is at 2, so the candidate is "[x]". If SmileUtils knows that key,
                    // chars 2..5 go and "ab" stays; otherwise only the char before the cursor
                    // goes.
                    if (!TextUtils.isEmpty(mEditTextContent.text)) {
                        val selectedStartPosition = mEditTextContent
                            .selectionStart
                        // With the cursor at 0 there is nothing before it, so nothing is deleted.
                        if (selectedStartPosition > 0) {
                            val body = mEditTextContent.text
                                .toString()
                            val tempStr = body
                                .substring(
                                    0,
                                    selectedStartPosition
                                )
                            val i = tempStr.lastIndexOf("[")// 获取最后一个表情的位置
                            if (i != -1) {
                                val cs = tempStr.substring(
                                    i,
                                    selectedStartPosition
                                )
                                if (SmileUtils
                                        .containsKey(cs.toString()))
                                    mEditTextContent.editableText
                                        .delete(
                                            i,
                                            selectedStartPosition
                                        )
                                else
                                    mEditTextContent.editableText
                                        .delete(
                                            selectedStartPosition - 1,
                                            selectedStartPosition
                                        )
                            } else {
                                mEditTextContent.editableText.delete(
                                    selectedStartPosition - 1,
                                    selectedStartPosition
                                )
                            }

                        }
                    }

                }
            } catch (e: Exception) {
            }
        }
    }


    return view
}

/**
 * viewContext inflates the layout and feeds the adapter and pull view. context, the Activity, is
 * used for the keyboard, toasts, runOnUiThread, the emoji grids and starting the image picker.
 */
private fun getView(viewContext: Context, context: Activity): View {
    val view = View.inflate(viewContext, CPResourceUtil.getLayoutId("kyzh_show_huanxin_dialog"), null)
    val pullList = view.findViewById<PullToRefreshLayout>(CPResourceUtil.getId("content_lv"))
    val mEditTextContent = view.findViewById<EditText>(CPResourceUtil.getId("mess_et"))//发送消息内容
    val voiceBtn = view.findViewById<AudioRecordButton>(CPResourceUtil.getId("voice_btn"))//说话或打字切换按钮
    val emojiGroup = view.findViewById<LinearLayout>(CPResourceUtil.getId("emoji_group"))
    view.findViewById<View>(CPResourceUtil.getId("ChatBottomView"))
    val messIv = view.findViewById<ImageView>(CPResourceUtil.getId("mess_iv"))
    val emoji = view.findViewById<ImageView>(CPResourceUtil.getId("emoji"))
    val messLv = view.findViewById<ListView>(CPResourceUtil.getId("mess_lv"))
    val pager = view.findViewById<ViewPager>(CPResourceUtil.getId("vPager"))
    val sendEmojiIcon = view.findViewById<TextView>(CPResourceUtil.getId("send_emoji_icon"))
    //表情图标
    val imageList = ArrayList<String>()//用作保存图片路径的list
    // Maps a row index in tblist to that row's index in imageList. Rows [text, image, text, image]
    // give {1→0, 3→1}. Both maps are passed to the adapter again after every change.
    val imagePosition = HashMap<Int, Int>()//用作保存图片在list的位置与整个list位置的映射
    //获取聊天数据库里面的所有数据,从数据库中加载出来的所有的聊天记录
    var pagelist: ArrayList<ChatMessageBean>? = ArrayList<ChatMessageBean>()//下拉刷新数据
    // The list the adapter shows. Every append or rebuild below is followed by a hxHandler message
    // or a direct notifyDataSetChanged so the view catches up.
    val tblist = ArrayList<ChatMessageBean>()//放到listview适配器上的数据
    val noRepeatTblist = ArrayList<ChatMessageBean>()//去除重复的数据集合
    var page = 0//用于页数记录
    // True from the start of a pull until the 273 branch has redrawn the list.
    var isDown = false
    lateinit var myList: PullToRefreshListView
    lateinit var tbAdapter: ChatListViewAdapter
    val chatDbManager = ChatDbManager()//初始化数据库
    //初始化下拉刷新控件
    pullList!!.setSlideView(PullToRefreshView(viewContext).getSlideView(0))
    // The ListView inside the pull layout; every scroll and selection call below goes through it.
    myList = pullList.getListView()
    //设置适配器
    tbAdapter = ChatListViewAdapter(viewContext)
    // The adapter gets tblist itself. Later code changes that same list object and never swaps it,
    // so these changes can show up.
    tbAdapter!!.setUserList(tblist)
    myList!!.adapter = tbAdapter
    //刷新显示
    tbAdapter!!.isPicRefresh = true
    tbAdapter!!.notifyDataSetChanged()
    //消息处理，刷新列表
    hxHandler = object : Handler() {
        // Each branch redraws the adapter and picks a scroll target. 17, 4368, 4369 and 22 go to
        // the last row, and 273 goes to the row just above the old top.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Code 17 only redraws and scrolls to the last row, without touching the input
                // box.
                17 -> {
                    tbAdapter.isPicRefresh = true
                    tbAdapter.notifyDataSetChanged()
                    myList.setSelection(tblist.size - 1)
                }
                4368 -> {//发送成功，清空输入框
                    mEditTextContent.setText("")
                    tbAdapter.isPicRefresh = true
                    tbAdapter.notifyDataSetChanged()
                    myList.setSelection(tblist.size - 1)
                }
                4369 -> {//收到消息
                    tbAdapter.isPicRefresh = true
                    tbAdapter.notifyDataSetChanged()
                    myList.setSelection(tblist.size - 1)
                }
                273 -> {//下拉刷新完成
                    pullList.refreshComplete()
                    tbAdapter.notifyDataSetChanged()
                    // With 10 rows loaded in front, position is 10 and the selection is row 9, the
                    // last of the new page, so the row that was on top sits just below it.
                    myList.setSelection(position - 1)
                    isDown = false
                }
                // Expects a ChatMessageBean in msg.obj. Its imageLocal is added to imageList and
                // mapped from its new row index before the adapter gets both maps.
                22 -> {//发送图片
                    val tb = msg.obj as ChatMessageBean
                    tblist.add(tb)
                    imageList.add(tblist[tblist.size - 1].imageLocal)
                    imagePosition.put(tblist.size - 1, imageList.size - 1)
                    tbAdapter.isPicRefresh = true
                    tbAdapter.notifyDataSetChanged()
                    myList.setSelection(tblist.size - 1)
                    tbAdapter.setImageList(imageList)
                    tbAdapter.setImagePosition(imagePosition)
                }
            }
        }
    }
    //初始化表情
    val resList = getExpressionRes(45)
    //获取整个表情显示部分(有多少页)
    val views = ArrayList<View>()
    // The three pages match the three ranges in getGridChildView, and all three write into the
    // same input box.
    val v1 = getGridChildView(1, context, resList, mEditTextContent)
    val v2 = getGridChildView(2, context, resList, mEditTextContent)
    val v3 = getGridChildView(3, context, resList, mEditTextContent)
    views.add(v1)
    views.add(v2)
    views.add(v3)

    pager!!.setAdapter(ExpressionPagerAdapter(views))
    //发送表情图片
    sendEmojiIcon!!.setOnClickListener {
        // The text is not trimmed, so input made only of spaces still counts as content and is
        // sent.
        var content = mEditTextContent!!.text.toString()
        // Empty input is refused, as on Enter.
        if (content.length == 0) {
            toast("不能发送空消息")
            return@setOnClickListener
        }
        var sp = KyzhSpDatas
        // The message goes to the group in KyzhSpDatas.GROUP_ID as a group chat. The user_icon and
        // user_nickname attributes are what onMessageReceived and the history loader read back for
        // every row.
        var msg = com.hyphenate.chat.EMMessage.createTxtSendMessage(content, sp.GROUP_ID)//参数1：输入框上的内容，参数2：群组id
        msg.setChatType(com.hyphenate.chat.EMMessage.ChatType.GroupChat)
        msg.setAttribute("user_icon", sp.USER_ICON)
        msg.setAttribute("user_vip", sp.ISMEMBER)
        val tb = ChatMessageBean()
        // An empty nickname falls back to ADMIN_NAME, both in the sent attribute and in the local
        // row.
        if (sp.USER_NICKNAME != "") {
            msg.setAttribute(
                "user_nickname",
                sp.USER_NICKNAME
            )
            tb.userName = sp.USER_NICKNAME
        } else {
            msg.setAttribute(
                "user_nickname",
                sp.ADMIN_NAME
            )
            tb.userName = sp.ADMIN_NAME
        }
        //发送消息状态回调
        msg.setMessageStatusCallback(object : com.hyphenate.EMCallBack {
            override fun onSuccess() {
            }

            // The toast goes through runOnUiThread, so it shows on the UI thread whatever thread
            // reports the error.
            override fun onError(code: Int, error: String?) {
                error + code
                context.runOnUiThread { toast("发送失败") }
            }

            override fun onProgress(progress: Int, status: String?) {
            }


        });
        //消息发送，调用这条后会跳转回调监听器中
        com.hyphenate.chat.EMClient.getInstance()
            .chatManager()
            .sendMessage(msg)
        // The local row is added as soon as sendMessage returns, without waiting for the status
        // callback, which tells the player of a failed send. Type 1 marks an own text row, and
        // 4368 clears the input and scrolls to the end.
        val timeString = TimeUtils.returnTime()
        tb.userContent = content//输入框上的内容
        tb.time = timeString
        tb.type = 1
        tb.userHeadIcon = sp.USER_ICON
        tblist.add(tb)
        // hxHandler was set earlier in this same getView call, so it is not null here.
        hxHandler!!.sendEmptyMessage(4368)
    }
    //点击表情的监听
    emoji.setOnClickListener {
        //隐藏更多布局
        messLv.visibility = View.GONE
        // The emoji panel and the soft keyboard are toggled against each other: showing the panel
        // hides the keyboard, and hiding the panel brings the keyboard back.
        if (emojiGroup.visibility == View.GONE) //当前显示的是输入框
        {
            mEditTextContent!!.visibility = View.VISIBLE//显示编辑框
            voiceBtn.visibility = View.GONE//隐藏输入模式切换按钮
            messIv.setBackgroundResource(R.drawable.tb_more)
            emojiGroup.visibility = View.VISIBLE
            emoji.setBackgroundResource(R.drawable.chatting_setmode_keyboard_btn_normal)
            KeyBoardUtils.hideKeyBoard(context, mEditTextContent)
        } else {
            emojiGroup.visibility = View.GONE
            emoji.setBackgroundResource(R.drawable.emoji)
            KeyBoardUtils.showKeyBoard(context, mEditTextContent)
        }
    }
    //刷新图片的点击状态
    mEditTextContent.setOnClickListener {
        // A tap in the box closes the emoji and extra panels and resets both icons, so the
        // keyboard does not open on top of a panel.
        emojiGroup.visibility = View.GONE
        messLv.visibility = View.GONE
        emoji.setBackgroundResource(R.drawable.emoji)
        messIv.setBackgroundResource(R.drawable.tb_more)
    }
    //给这个ListView添加一个滚动监听器
    myList.setOnScrollListener(object : AbsListView.OnScrollListener {
        override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        }

        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            when (scrollState) {
                // While a finger drags the list, queued adapter work is cleared, GIFs stop, the
                // panels and keyboard close, and rows keep picture refresh on.
                AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL -> {
                    tbAdapter!!.handler!!.removeCallbacksAndMessages(null)
                    tbAdapter!!.setIsGif(false)
                    tbAdapter!!.isPicRefresh = true
                    reset()
                    KeyBoardUtils.hideKeyBoard(context, mEditTextContent)
                }
                //停止滚动

                AbsListView.OnScrollListener.SCROLL_STATE_IDLE -> {
                    // Once scrolling stops, GIFs start again and picture refresh is turned off
                    // before one full redraw.
                    tbAdapter!!.handler!!.removeCallbacksAndMessages(null)
                    tbAdapter!!.setIsGif(true)
                    tbAdapter!!.isPicRefresh = false
                    tbAdapter!!.notifyDataSetChanged()
                }

            }
        }

        // Same reset as tapping the input box, kept inside the listener so the drag branch can
        // call it.
        private fun reset() {
            emojiGroup.visibility = View.GONE
            messLv.visibility = View.GONE
            emoji.setBackgroundResource(R.drawable.emoji)
            messIv.setBackgroundResource(R.drawable.tb_more)
        }
    })
    //绑定录音监听
    voiceBtn!!.setAudioFinishRecorderListener(object : AudioRecordButton.AudioFinishRecorderListener {
        // Starting a new recording stops any voice clip the adapter is playing.
        override fun onStart() {
            tbAdapter!!.stopPlayVoice()
        }

        override fun onFinished(seconds: Float, filePath: String?) {
        }
    })
    //设置环信会话对象
    var conversation = com.hyphenate.chat.EMClient.getInstance()
        .chatManager()
        .getConversation(KyzhSpDatas.GROUP_ID)
    // With no conversation, or one that holds no messages, nothing is loaded and the database is
    // not cleared, so the paging below runs over whatever chatDbManager already holds.
    if (conversation != null && conversation.allMsgCount != 0) {
        var messages: MutableList<EMMessage>? =
            conversation.allMessages//消息集合(整体的聊天记录)
        var message: com.hyphenate.chat.EMMessage?
        var cs = messages!!.size.toString() + "+----" + chatDbManager.loadAll().size
        // The list opens with at most one row. With one message the loop turns that message into a
        // row; with more, only the last message in the list is converted.
        if (messages!!.size == 1) {
            var i = 0
            while (i < messages!!.size) {
                message = messages!![i]
                // Types are matched by their enum names "IMAGE" and "TXT", and any other type
                // gives no row.
                if (message.type.toString() == "IMAGE") {
                    val body = message.body as com.hyphenate.chat.EMImageMessageBody

                    val tb = ChatMessageBean()
                    tb.userName = message.getStringAttribute("user_nickname")
                    // History rows show the message's own msgTime, while rows sent or received
                    // live show TimeUtils.returnTime().
                    tb.time = TimeUtils.getDateToString(message.msgTime)
                    tb.sendState = 1
                    // Messages sent from ADMIN_NAME become type 3 rows with the local thumbnail
                    // path, and all others become type 2 rows with the thumbnail URL. The paging
                    // code rebuilds imageList from these same two fields.
                    if (message.from == KyzhSpDatas.ADMIN_NAME) {
                        tb.type = 3
                        tb.imageLocal = body.thumbnailLocalPath()
                    } else {
                        tb.type = 2
                        tb.imageUrl = body.thumbnailUrl
                    }
                    tb.userHeadIcon = message.getStringAttribute("user_icon")
                    tblist!!.add(tb)
                    if (message.from == KyzhSpDatas.ADMIN_NAME) {
                        imageList!!.add(tblist!![tblist!!.size - 1].imageLocal)
                    } else {
                        imageList!!.add(tblist!![tblist!!.size - 1].imageUrl)
                    }
                    imagePosition!!.put(tblist!!.size - 1, imageList!!.size - 1)
                    tbAdapter!!.setImageList(imageList);
                    tbAdapter!!.setImagePosition(imagePosition);
                    // The message is queued, so the redraw and scroll happen after getView returns
                    // and the adapter is in place.
                    hxHandler!!.sendEmptyMessage(4369)
                } else if (message.type.toString() == "TXT") {
                    val body = message.body as com.hyphenate.chat.EMTextMessageBody
                    val tb = ChatMessageBean()
                    tb.userName = message.getStringAttribute("user_nickname")
                    tb.userContent = body.message
                    tb.time = TimeUtils.getDateToString(message.msgTime)
                    // Text from ADMIN_NAME becomes a type 1 row like a locally sent one, and text
                    // from anyone else becomes type 0.
                    if (message.from == KyzhSpDatas.ADMIN_NAME) {
                        tb.type = 1
                    } else {
                        tb.type = 0
                    }
                    tb.userHeadIcon = message.getStringAttribute("user_icon")
                    tblist!!.add(tb)
                    hxHandler!!.sendEmptyMessage(4369)
                }
                i++
            }
        } else {
            if (messages!![messages!!.size - 1].type.toString() == "IMAGE") {
                var body =
                    messages!![messages!!.size - 1].body as com.hyphenate.chat.EMImageMessageBody
                val tb = ChatMessageBean()
                tb.userName = messages!![messages!!.size - 1].getStringAttribute("user_nickname")
                tb.time = TimeUtils.getDateToString(messages!![messages!!.size - 1].msgTime)
                tb.sendState = 1
                if (messages!![messages!!.size - 1].from == KyzhSpDatas.ADMIN_NAME) {
                    tb.type = 3
                    tb.imageLocal = body.thumbnailLocalPath()
                } else {
                    tb.type = 2
                    tb.imageUrl = body.thumbnailUrl
                }
                tb.userHeadIcon = messages!![messages!!.size - 1].getStringAttribute("user_icon")
                tblist!!.add(tb)
                if (messages!![messages!!.size - 1].from == KyzhSpDatas.ADMIN_NAME) {
                    imageList!!.add(tblist!![tblist!!.size - 1].imageLocal)
                } else {
                    imageList!!.add(tblist!![tblist!!.size - 1].imageUrl)
                }
                imagePosition!!.put(tblist!!.size - 1, imageList!!.size - 1)
                tbAdapter!!.setImageList(imageList);
                tbAdapter!!.setImagePosition(imagePosition);
                hxHandler!!.sendEmptyMessage(4369)
            } else if (messages!![messages!!.size - 1].type.toString() == "TXT") {
                var body =
                    messages!![messages!!.size - 1].body as com.hyphenate.chat.EMTextMessageBody
                val tb = ChatMessageBean()
                tb.userName = messages!![messages!!.size - 1].getStringAttribute("user_nickname")
                tb.userContent = body.message
                tb.time = TimeUtils.getDateToString(messages!![messages!!.size - 1].msgTime)
                if (messages!![messages!!.size - 1].from == KyzhSpDatas.ADMIN_NAME) {
                    tb.type = 1
                } else {
                    tb.type = 0
                }
                tb.userHeadIcon = messages!![messages!!.size - 1].getStringAttribute("user_icon")
                tblist!!.add(tb)
                hxHandler!!.sendEmptyMessage(4369)
            }
        }

        //从本地数据库加载更多消息
        //loadMoreMsgFromDB(String startMsgId, int pagesize)方法，第二个参数是希望获取的消息的数目
        // Every message before the newest, in memory or not, goes to chatDbManager for the paging,
        // in place of what an earlier opening put there.
        chatDbManager.deleteAll()
        // Starts at the newest message's id and asks for as many as the conversation counts. With
        // 25 messages, up to the 24 before the newest come back and are stored as rows.
        messages = conversation.loadMoreMsgFromDB(messages!![messages!!.size - 1].msgId, conversation.allMsgCount);
        // An empty result makes the range 0..-1 empty, so nothing is inserted.
        for (i in 0..messages!!.size - 1) {
            var message = messages!![i]
            if (message.type.toString() == "IMAGE") {
                var body = message.body as com.hyphenate.chat.EMImageMessageBody
                val tb = ChatMessageBean()
                tb.userName = message.getStringAttribute("user_nickname")
                tb.time = TimeUtils.getDateToString(message.msgTime)
                tb.sendState = 1
                if (message.from == KyzhSpDatas.ADMIN_NAME) {
                    tb.type = 3
                    tb.imageLocal = body.thumbnailLocalPath()
                } else {
                    tb.type = 2
                    tb.imageUrl = body.thumbnailUrl
                }
                tb.userHeadIcon = message.getStringAttribute("user_icon")
                chatDbManager.insert(tb)
            } else if (message.type.toString() == "TXT") {
                var body = (message.body as com.hyphenate.chat.EMTextMessageBody)
                val tb = ChatMessageBean()
                tb.userName = message.getStringAttribute("user_nickname")
                tb.userContent = body.message
                tb.time = TimeUtils.getDateToString(message.msgTime)
                if (message.from == KyzhSpDatas.ADMIN_NAME) {
                    tb.type = 1
                } else {
                    tb.type = 0
                }
                tb.userHeadIcon = message.getStringAttribute("user_icon")
                chatDbManager.insert(tb)
            }
        }

    }

    //下拉刷新监听
    page = chatDbManager.getPages(10).toInt()
    // Each pull reads page `page` of ten rows from chatDbManager and puts it in front of tblist.
    // page then counts down, and after page 0 has been loaded the pull is switched off.
    pullList.setPullToRefreshNotifier(object : PullToRefreshLayout.PullToRefreshNotifier {
        // Page size; it must match the 10 passed to getPages above, or page numbers and page
        // contents drift apart.
        var NUMBER = 10//每页加载数据的条数
        // Must equal the 273 branch of hxHandler, which ends the refresh animation and clears
        // isDown.
        var PULLTOREFRESH_DOWN = 273//下拉刷新标记
        override fun onPull() {
            isDown = true
            pagelist?.clear()
            // Replaces pagelist with the rows of the current page; position keeps their count for
            // the scroll in the 273 branch.
            pagelist = chatDbManager.loadPages(page, NUMBER)
            position = pagelist!!.size
            if (pagelist!!.size != 0) {
                // Builds page + old rows in pagelist, then copies them back into tblist, so the
                // adapter keeps the same list object. With 1 old row and 10 loaded, tblist ends
                // with 11 rows and the old row at 10.
                pagelist!!.addAll(tblist!!)
                tblist!!.clear()
                tblist!!.addAll(pagelist!!)
                imageList!!.clear()
                imagePosition!!.clear()
                // Every row index shifts by the page size, so both image maps are rebuilt from
                // scratch. j counts images in row order; a new image at row 4 and an old one now
                // at row 10 give {4→0, 10→1}.
                var j = 0
                for (i in 0..tblist!!.size - 1) {
                    if (tblist[i].type == 3) {
                        imageList.add(tblist[i].imageLocal)
                        imagePosition.put(i, j)
                        j++
                    } else if (tblist[i].type == 2) {
                        imageList.add(tblist[i].imageUrl)
                        imagePosition.put(i, j)
                        j++
                    }
                }
                tbAdapter!!.setImageList(imageList)
                tbAdapter!!.setImagePosition(imagePosition)
                hxHandler?.sendEmptyMessage(PULLTOREFRESH_DOWN)
                // After page 0 there is nothing older, so the refresh is ended here and the pull
                // is hidden. On other pages, page drops by one for the next pull.
                if (page == 0) {
                    pullList.refreshComplete()
                    pullList.setPullGone()
                } else {
                    page--
                }
            } else {
                // An empty page ends the refresh and hides the pull only when page is 0; on other
                // pages this branch changes nothing.
                if (page == 0) {
                    pullList.refreshComplete()
                    pullList.setPullGone()
                }
            }
        }
    })
    //环信消息监听器
    // It replaces the one of the last room or home panel (the same global).
    EMClient.getInstance().chatManager().removeMessageListener(msgListener)
    // Replaces the shared msgListener and is registered after history loading, so rows from
    // history come before any live ones.
    msgListener = object : com.hyphenate.EMMessageListener {

        override fun onMessageReceived(messages: List<com.hyphenate.chat.EMMessage>) {
            // The chat client calls from its own thread: the rows and image maps change on the UI
            // thread only.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                context.runOnUiThread { onMessageReceived(messages) }
                return
            }
            //收到消息
            for (i in 0..messages!!.size - 1) {
                //两个分支，一个是群组消息，一个是其他消息
                var message = messages!![i]
                // Group messages count only when they are addressed to GROUP_ID, and messages for
                // other groups are dropped. Non-group messages are handed to the customer-service
                // path.
                if (message!!.chatType.toString() == "GroupChat") {
                    if (message!!.type.toString() == "IMAGE" && message!!.to == KyzhSpDatas.GROUP_ID) {
                        var body =
                            message!!.body as com.hyphenate.chat.EMImageMessageBody
                        //成功获取获取消息
                        var cs =
                            "图片来自:" + message!!.from + "====" + body.thumbnailUrl
                        val tb = ChatMessageBean()
                        tb.userName = message.getStringAttribute("user_nickname")
                        // Live rows are stamped with the time of arrival, not with msgTime, and
                        // received images always become type 2 rows with the thumbnail URL.
                        tb.time = TimeUtils.returnTime()
                        tb.imageUrl = body.thumbnailUrl
                        tb.type = 2
                        tb.userHeadIcon = message.getStringAttribute("user_icon")
                        tblist!!.add(tb)
                        var ddd = tblist!![tblist!!.size - 1].imageUrl + "=====" + tblist!!.size.toString()
                        var kj = (tblist!!.size - 1).toString() + "======" + (imageList!!.size - 1).toString()
                        imageList!!.add(tblist!![tblist!!.size - 1].imageUrl)
                        imagePosition!!.put(tblist!!.size - 1, imageList!!.size - 1)
                        tbAdapter!!.setImageList(imageList);
                        tbAdapter!!.setImagePosition(imagePosition);
                        hxHandler!!.sendEmptyMessage(4369)
                    } else if (message!!.type.toString() == "TXT" && message!!.to == KyzhSpDatas.GROUP_ID) {

                        var cs =
                            "文本来自:" + message!!.from
                        val tb = ChatMessageBean()
                        tb.userName = message.getStringAttribute("user_nickname")
                        val timeString = TimeUtils.returnTime()
                        tb.userContent = (message.body as com.hyphenate.chat.EMTextMessageBody).message
                        tb.time = timeString
                        // Every received group text is type 0, including one whose sender is
                        // ADMIN_NAME; only history loading turns those into type 1.
                        tb.type = 0
                        tb.userHeadIcon = message.getStringAttribute("user_icon")
                        tblist!!.add(tb)
                        hxHandler!!.sendEmptyMessage(4369)
                    }
                } else {
                    // IMAGE messages carry their body text and thumbnail URL; any other type is
                    // read as a text body.
                    val hxMessage: com.tellerel.sdk.beans.Message
                    if (message.type.toString() == "IMAGE") {
                        var body =
                            message.body as com.hyphenate.chat.EMImageMessageBody
                        hxMessage =
                            com.tellerel.sdk.beans.Message(
                                1,
                                message.getBody().toString(),
                                "http://sdk-assets.example/static/sdk/head.png",
                                "示例在线客服",
                                message.msgTime,
                                message.type.toString(),
                                body.thumbnailUrl,
                                "1"
                            )
                    } else {
                        var body = message!!.body as com.hyphenate.chat.EMTextMessageBody
                        hxMessage =
                            com.tellerel.sdk.beans.Message(
                                1,
                                body.message,
                                "http://sdk-assets.example/static/sdk/head.png",
                                "示例在线客服",
                                message.msgTime,
                                message.type.toString(),
                                "1"
                            )
                    }


                    // A customer-service message goes to the service chat, as from the home panel.
                    val msg = Message()
                    // what 1 with the built message as obj is what the handler in myHandlerService
                    // receives.
                    msg.what = 1
                    msg.obj = hxMessage
                    myHandlerService!!.sendMessage(msg)
                }
            }
        }

        override fun onMessageDelivered(message: List<com.hyphenate.chat.EMMessage>) {

        }

        override fun onMessageRecalled(messages: List<com.hyphenate.chat.EMMessage>) {
        }

        override fun onCmdMessageReceived(messages: List<com.hyphenate.chat.EMMessage>) {

        }

        override fun onMessageChanged(message: com.hyphenate.chat.EMMessage, change: Any) {

        }

        override fun onMessageRead(messages: List<com.hyphenate.chat.EMMessage>) {

        }

    }
    //设置环信消息监听器
    EMClient.getInstance().chatManager().addMessageListener(msgListener);

    //文本框按回车键发送
    mEditTextContent.setOnKeyListener { view, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_ENTER)//发送消息
        {
            // Only the key-down of Enter sends. It returns true whether it sent or refused empty
            // input, so that key press is consumed; other keys and Enter's key-up return false.
            if (event.action == KeyEvent.ACTION_DOWN) {
                var content = mEditTextContent!!.text.toString()
                if (content.length > 0) {
                    var sp = KyzhSpDatas
                    var msg = com.hyphenate.chat.EMMessage.createTxtSendMessage(content, sp.GROUP_ID)//参数1：输入框上的内容，参数2：群组id
                    msg.setChatType(com.hyphenate.chat.EMMessage.ChatType.GroupChat)
                    msg.setAttribute("user_icon", sp.USER_ICON)
                    msg.setAttribute("user_vip", sp.ISMEMBER)
                    val tb = ChatMessageBean()
                    if (sp.USER_NICKNAME != "") {
                        msg.setAttribute(
                            "user_nickname",
                            sp.USER_NICKNAME
                        )
                        tb.userName = sp.USER_NICKNAME
                    } else {
                        msg.setAttribute(
                            "user_nickname",
                            sp.ADMIN_NAME
                        )
                        tb.userName = sp.ADMIN_NAME
                    }
                    //发送消息状态回调
                    msg.setMessageStatusCallback(object : com.hyphenate.EMCallBack {
                        override fun onSuccess() {
                        }

                        override fun onError(code: Int, error: String?) {
                            error + code
                            context.runOnUiThread { toast("发送失败") }
                        }

                        override fun onProgress(progress: Int, status: String?) {
                        }


                    });
                    //消息发送，调用这条后会跳转回调监听器中
                    com.hyphenate.chat.EMClient.getInstance()
                        .chatManager()
                        .sendMessage(msg)
                    // As with the send icon, the row is added right after sendMessage, and 4368
                    // clears the box and scrolls to the end.
                    val timeString = TimeUtils.returnTime()
                    tb.userContent = content//输入框上的内容
                    tb.time = timeString
                    tb.type = 1
                    tb.userHeadIcon = sp.USER_ICON
                    tblist.add(tb)
                    hxHandler!!.sendEmptyMessage(4368)
                } else {
                    toast("不能发送空消息")
                }
                return@setOnKeyListener true
            }
        }
        return@setOnKeyListener false
    }
    //点击更多功能
    messIv.setOnClickListener {
        // Opens the image picker activity with no extras. Any image coming back would reach the
        // list through the 22 branch of hxHandler.
        AnkoInternals.internalStartActivity(context, ChooseImageTestActivity::class.java, arrayOf())
    }
    return view
}

/**
 * The receiver builds the dialog and inflates the view, while the context argument is used for
 * sizing and inside getView. The window is sized after show.
 */
fun Activity.showHuanXinDialog(context: Activity) {
    huanXinDialog = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhExceptionDialog"))
        .setView(getView(this, context))
        .create()
    huanXinDialog?.show()
    //再次得到当前试图的配置信息
    var mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
    // Read once, when the dialog opens; rotating later does not resize the window here.
    var ori = mConfiguration.orientation; //获取屏幕方向

    //判断横竖屏
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
        // Landscape: the window is pinned to the right, 380dp wide and full height.
        var window = huanXinDialog?.window
        window?.setGravity(Gravity.RIGHT)
        // Clearing the decor padding lets the content fill the whole window size set below.
        window?.decorView?.setPadding(0, 0, 0, 0)
        var lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = WindowUtil.dip2px(context, 380F)
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp


    } else {//竖屏

        var window = huanXinDialog?.window

        // Portrait: the window is pinned to the bottom, full width and 470dp tall.
        window?.setGravity(Gravity.BOTTOM)
        window?.decorView?.setPadding(0, 0, 0, 0)
        var lp: WindowManager.LayoutParams? = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = WindowUtil.dip2px(context, 470F)
        window?.attributes = lp

    }
    huanXinDialog?.apply {
        // Back or an outside tap cancels the dialog; it is then dismissed, so the dismiss listener
        // below always runs.
        setOnCancelListener { it.dismiss() }
        // Dismissing it removes the room's message listener.
        val roomListener = msgListener
        setOnDismissListener { EMClient.getInstance().chatManager().removeMessageListener(roomListener) }
    }


}
