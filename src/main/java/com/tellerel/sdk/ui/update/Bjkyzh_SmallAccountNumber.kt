/*
 * Runs the screen where a logged-in user lists, adds, renames and logs into sub-accounts, and
 * reports the final login state to KyzhLib.accountListener when the screen closes. onCreate binds
 * the views and calls initData, which attaches a fresh SmallItemAdapter and fills it from
 * UserRequest.getSmallList. The add and rename dialogs trim their input, send it through
 * UserRequest, and reload the list through initData. Choosing a row signs its uid, switches to
 * that account and finishes. Logging out clears KyzhSpDatas.TOKEN first, and onDestroy reads TOKEN
 * to choose between success and error.
 */
package com.tellerel.sdk.ui.update

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.md5
import com.tellerel.sdk.utils.toast

class Bjkyzh_SmallAccountNumber : KyzhBaseActivity() {//小号管理界面

    private var tv_phoneNum: TextView? = null
    private var iv_qa: ImageView? = null
    private var iv_add: ImageView? = null
    private var bjkyzh_myList: ListView? = null
    private var tv_Cancellation: TextView? = null
    private var inputUser: String? = null
    /**
     * Holds whichever add or rename dialog was shown last; the buttons of both dialogs dismiss
     * through this field.
     */
    var dialog: AlertDialog? = null
    var qa_dialog: AlertDialog? = null
    private var uid: String? = null
    private var userName: String? = null
    private var sessionid: String? = null
    var zx_dialog: AlertDialog? = null
    private var idcard_verify: String? = null
    private var adapter: SmallItemAdapter? = null
     var context: Bjkyzh_SmallAccountNumber? = null
    var realname_dialog: AlertDialog? = null

    //请求数据
    internal fun initData(isReal:Boolean) {
        // A new adapter is built and attached on every call, so the reload after an add or rename
        // replaces the old adapter instead of reusing it.
        adapter = SmallItemAdapter(this)
        bjkyzh_myList?.adapter = adapter
        UserRequest.getSmallList(this,isReal){
            //传递给前台
            adapter!!.setData(this)
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun showDialog() {
        val builder = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val inflater = LayoutInflater.from(this@Bjkyzh_SmallAccountNumber)
        val view =
            inflater.inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_add"), null)
        builder.setView(view)
        val et_userName = view.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
        val btn_commit = view.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
        val btn_cancel = view.findViewById<Button>(CPResourceUtil.getId("btn_qx"))
        btn_commit.setOnClickListener {
            // The loop below keeps the text between the first and last characters above 0x20.
            // Example " ab ": leftLoc moves 0→1, 'a' sets noSpace, rightLoc moves 3→2, 'b' breaks,
            // giving subSequence(1, 3) = "ab". Empty input gives rightLoc -1, so the loop is
            // skipped and the result is "". All-blank input pushes leftLoc past rightLoc, which
            // also gives "".
            var length = et_userName.text.toString().length - 1
            var leftLoc = 0
            var rightLoc = length
            var noSpace = false
            var c: Char
            // leading and trailing blanks removed
            while (leftLoc <= rightLoc) {
                c = if (!noSpace) et_userName.text.toString().get(leftLoc) else et_userName.text.toString().get(rightLoc)
                var st = c.toInt() <= 0x20 // remove up to 0x20 char

                if (!noSpace) {
                    if (!st) {
                        noSpace = true
                    } else {
                        ++leftLoc
                    }
                } else {
                    if (!st) {
                        break
                    } else {
                        --rightLoc
                    }
                }

            }
            inputUser = et_userName.text.toString().subSequence(leftLoc, rightLoc + 1).toString()

            // The dialog is closed straight after addData is called, whatever the add returns; a
            // refusal shows up as a toast from addData's callback.
            addData(inputUser!!)
            dialog!!.dismiss()
        }
        // Cancel only closes the dialog; nothing is sent.
        btn_cancel.setOnClickListener { dialog!!.dismiss() }
        // show() returns the dialog that the click handlers above dismiss, so the field is set
        // before any button can be pressed.
        dialog = builder.show()
    }

    private fun showQADialog() {
        val builder = AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))

        val inflater = LayoutInflater.from(this@Bjkyzh_SmallAccountNumber)
        val view =
            inflater.inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_about"), null)
        builder.setView(view)
        val btn_close = view.findViewById<Button>(CPResourceUtil.getId("btn_close"))
        // The help dialog has no input; closing it is its only action.
        btn_close.setOnClickListener { qa_dialog!!.dismiss() }
        qa_dialog = builder.show()
    }
    //弹出修改小号名称的对话框
    internal fun updateDialog(uid: String) {
        val builder =
            AlertDialog.Builder(this, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
        val inflater = LayoutInflater.from(this@Bjkyzh_SmallAccountNumber)
        val view =
            inflater.inflate(CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_update"), null)
        builder.setView(view)
        val et_userName = view.findViewById<EditText>(CPResourceUtil.getId("et_userName"))
        val btn_commit = view.findViewById<Button>(CPResourceUtil.getId("btn_bc"))
        val btn_cancel = view.findViewById<Button>(CPResourceUtil.getId("btn_qx"))
        btn_commit.setOnClickListener {

            // The same trim as in showDialog: only characters above 0x20 at the ends are kept, and
            // blank or empty input becomes "".
            var length = et_userName.text.toString().length - 1
            var leftLoc = 0
            var rightLoc = length
            var noSpace = false
            var c: Char
            // leading and trailing blanks removed
            while (leftLoc <= rightLoc) {
                c = if (!noSpace) et_userName.text.toString().get(leftLoc) else et_userName.text.toString().get(rightLoc)
                var st = c.toInt() <= 0x20 // remove up to 0x20 char

                if (!noSpace) {
                    if (!st) {
                        noSpace = true
                    } else {
                        ++leftLoc
                    }
                } else {
                    if (!st) {
                        break
                    } else {
                        --rightLoc
                    }
                }

            }
            inputUser = et_userName.text.toString().subSequence(leftLoc, rightLoc + 1).toString()

            //修改小号接口
            UserRequest.updateSmallName(inputUser!!,uid) {

                // Code 1 means the rename succeeded: the list is reloaded and the dialog closed.
                // Any other code leaves the dialog open with the server message shown, so the user
                // can edit and resend.
                if (this.code == 1) {
                    this@Bjkyzh_SmallAccountNumber.initData(true)
                    adapter?.notifyDataSetChanged()
                    dialog!!.dismiss()
                } else {
                    toast(this.message)
                }

            }

        }
        btn_cancel.setOnClickListener { dialog!!.dismiss() }
        dialog = builder.show()
    }

    //添加小号
    fun addData(user_name: String) {
        UserRequest.addSmallItem(user_name) {
            // A refused add shows the server message; the list is reloaded whatever the add call
            // returned.
            if (this.code != 1) toast(this.message)
            this@Bjkyzh_SmallAccountNumber.initData(true)
            adapter?.notifyDataSetChanged()
        }
    }

    inner class SmallItemAdapter(context: Context) : BaseAdapter() {


        /**
         * Stays null until the first setData, and getCount reports 0 until then.
         */
        var beans:   ArrayList<SmallBeanItem>? = null
        private var mInflater: LayoutInflater? = null


        init {
            this.mInflater = LayoutInflater.from(context)
        }

        /**
         * notifyDataSetChanged here redraws the list as soon as new data arrives; callers that
         * notify again only trigger a second redraw.
         */
        fun setData(beans: ArrayList<SmallBeanItem>) {
            this.beans = beans
            //同步刷新
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (beans == null) 0 else beans!!.size
        }

        /**
         * Reads from beans directly, so it relies on setData having been called and on position
         * being below getCount.
         */
        override fun getItem(position: Int): SmallBeanItem {
            return beans!![position]
        }

        /**
         * Rows have no stable ids, so the position is used as the id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Caches a row's views in the row's tag, so a recycled row skips the findViewById lookups.
         */
        inner class ViewHolder {
            lateinit var tv_smaName: TextView
            lateinit var tv_loginGames: TextView
            lateinit var btn_login_xiaohao: RelativeLayout
            lateinit var updata_name: RelativeLayout
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: ViewHolder
            var view: View
            // A null convertView means a new row is inflated and its holder stored as the tag;
            // otherwise the recycled row's tag already holds its holder.
            if (convertView == null) {
                view = mInflater!!.inflate(CPResourceUtil.getLayoutId("bjkyzh_smallaccountnum_item"), null, false)
                //创建holder
                holder = ViewHolder()
                holder.tv_smaName = view.findViewById(CPResourceUtil.getId("tv_smaName"))
                holder.tv_loginGames = view.findViewById(CPResourceUtil.getId("tv_loginGames"))
                holder.btn_login_xiaohao = view.findViewById(CPResourceUtil.getId("btn_login_xiaohao"))
                holder.updata_name = view.findViewById(CPResourceUtil.getId("updata_name"))

                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            // Click listeners are set again on every call, because a recycled row would otherwise
            // still act on the bean it last showed.
            val bean = beans!![position]

            holder.tv_smaName.text = bean.user_name




            //登录小号按钮的点击事件
            holder.btn_login_xiaohao.setOnClickListener {

                var uid = bean.uid
                // The sign is the MD5 of uid, APP_ID and LOGIN_KEY joined in that order with no
                // separator; for example uid "7" with APP_ID "A" and LOGIN_KEY "K" is hashed as
                // "7AK".
                var signSource = uid + KyzhSpDatas.APP_ID + KyzhSpDatas.LOGIN_KEY

                var sign = md5(signSource)
                UserRequest.setSmallItem(sign,bean.uid,this@Bjkyzh_SmallAccountNumber){
                    // Stores the uid returned by the switch and finishes, so onDestroy reports the
                    // current TOKEN together with this UID.
                    KyzhSpDatas.UID = this.uid
                    finish()
                }

            }
            //修改名称按钮的点击事件

            holder.updata_name.setOnClickListener { updateDialog(bean.uid) }


            return view
        }


    }



    //屏蔽返回键
    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        // Back is consumed here, so the screen closes only through a sub-account login or logout,
        // both of which call finish and so reach onDestroy.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("bjkyzh_act_smallaccountnum"))

        tv_phoneNum = findViewById<TextView>(CPResourceUtil.getId("tv_phoneNum"))
        iv_qa = findViewById<ImageView>(CPResourceUtil.getId("iv_qa"))
        iv_add = findViewById<ImageView>(CPResourceUtil.getId("iv_add"))
        bjkyzh_myList = findViewById<ListView>(CPResourceUtil.getId("bjkyzh_myList"))
        tv_Cancellation = findViewById(CPResourceUtil.getId("tv_Cancellation"))


        // The list load starts as soon as the views are bound, before the click handlers below are
        // set.
        initData(true)

        // Shows the username of the main account stored in KyzhSpDatas.
        tv_phoneNum?.setText(KyzhSpDatas.USERNAME)
        iv_qa?.setOnClickListener { showQADialog() }
        iv_add?.setOnClickListener { showDialog() }


        //注销按钮
        tv_Cancellation?.setOnClickListener {
            //跳转到登录界面
            AnkoInternals.internalStartActivity(this@Bjkyzh_SmallAccountNumber, KyzhLoginActivity::class.java, arrayOf())
            // Logging out ends the session, so onDestroy reports no login to the listener.
            KyzhSpDatas.TOKEN = ""
            // TOKEN must be cleared before finish, because onDestroy decides between success and
            // error from it.
            finish()
        }
    }

    //将登录结果传给外部接口
    override fun onDestroy() {
        super.onDestroy()
        // A null or empty TOKEN is reported as an error; otherwise the stored TOKEN and UID go to
        // the listener as a success.
        if (KyzhSpDatas.TOKEN.isNullOrEmpty()) {
            KyzhLib.accountListener.error("登录失败")
        } else {
            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID)
        }
    }


}
