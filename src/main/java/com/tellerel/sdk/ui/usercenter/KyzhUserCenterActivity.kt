/*
 * Shows a user-center screen. onCreate binds the rows and the grid, and each onResume calls
 * initView. initView sets placeholder labels, requests the user-center data and, when the response
 * arrives, loads the avatar, fills the navigation grid through NavAdapter and calls initState.
 * initState sets each row's label from the verify flags and wires click handlers that open the
 * bind, unbind, verify, password, help or about screens. The handlers capture the User from that
 * response, so only a later resume, with a fresh request, lets them see changed bindings.
 */
package com.tellerel.sdk.ui.usercenter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Nav
import com.tellerel.sdk.beans.User
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.ui.update.BrowserHuiYuanActivity
import com.tellerel.sdk.ui.update.DealActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhAboutActivity
import com.tellerel.sdk.ui.usercenter.about.KyzhServiceActivity
import com.tellerel.sdk.ui.usercenter.email.bind.KyzhBindEmailActivity
import com.tellerel.sdk.ui.usercenter.email.unbind.KyzhUnbindemailActivity
import com.tellerel.sdk.ui.usercenter.password.KyzhChangePasswordActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayHistoryActivity
import com.tellerel.sdk.ui.usercenter.phone.bind.KyzhBindphoneActivity
import com.tellerel.sdk.ui.usercenter.phone.unbind.KyzhUnbindphoneActivity
import com.tellerel.sdk.ui.usercenter.verify.KyzhVerifyActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.isPortrait
import com.tellerel.sdk.utils.loadImage
import com.tellerel.sdk.utils.toast
import com.tellerel.sdk.utils.anko.AnkoInternals

class KyzhUserCenterActivity : KyzhBaseActivity() {


    private lateinit var infoVersion: InfoView

    private lateinit var infoEmail: InfoView

    private lateinit var infoAccount: InfoView

    private lateinit var infoPhone: InfoView

    private lateinit var infoVerify: InfoView

    private lateinit var infoPassword: InfoView

    private lateinit var infoService: InfoView

    private lateinit var infoAbout: InfoView

    private lateinit var ivHead: ImageView

    /**
     * Navigation grid filled by NavAdapter; its tap handler maps positions 0 to 2 to fixed
     * screens.
     */
    private lateinit var rvUserCenterNav: GridView

    /**
     * Row whose text depends on KyzhSpDatas.screenTjh; its click opens a download page through a
     * VIEW intent.
     */
    private lateinit var downloadXb: InfoView

    private var selectedImage = ""

    /**
     * Called only from the user-center response callback, after the views are bound. A flag counts
     * as set only when it equals the string "1"; any other value, including empty, takes the
     * unbound or unverified branch. The verified flag is also stored in the shared
     * KyzhSpDatas.IDCARD_VERIFY.
     */
    private fun initState(user: User) {
        KyzhSpDatas.IDCARD_VERIFY = user.idcard_verify == "1"
        infoVerify.setEdit(if (user.idcard_verify == "1") "已实名" else "去认证")
        infoEmail.setEdit(if (user.email_verify == "1") "已绑定" else "绑定")
        infoPhone.setEdit(if (user.mobile_verify == "1") "解绑" else "绑定")

        // With a bound number (flag "1") this opens the unbind screen, passing the number under
        // key "phone". Otherwise it opens the bind screen with no extras.
        infoPhone.onEditClick {
            if (user.mobile_verify != "1") {//去绑定
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhBindphoneActivity::class.java, emptyArray()
                )
            } else {//解绑
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhUnbindphoneActivity::class.java,
                    arrayOf("phone" to user.mobile)
                )
            }
        }

        // Same split as the phone row, passing the address under key "email" to the unbind screen.
        infoEmail.onEditClick {
            if (user.email_verify != "1") {//去绑定
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhBindEmailActivity::class.java, emptyArray()
                )
            } else {//解绑
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhUnbindemailActivity::class.java,
                    arrayOf("email" to user.email)
                )
            }
        }
        // A verified user gets only a toast, and no screen opens.
        infoVerify.onEditClick {
            if (user.idcard_verify == "1") {
                toast("您已实名")
            } else
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhVerifyActivity::class.java, emptyArray()
                )
        }
        infoService.onClick {
            AnkoInternals.internalStartActivity(
                this@KyzhUserCenterActivity, KyzhServiceActivity::class.java, emptyArray()
            )
        }
        infoAbout.onClick {
            AnkoInternals.internalStartActivity(
                this@KyzhUserCenterActivity, KyzhAboutActivity::class.java, emptyArray()
            )
        }
        // Changing the password needs a bound phone. With an empty mobile the row only shows a
        // toast; otherwise the number goes to the change screen under "phone".
        infoPassword.onEditClick {
            if (user.mobile.isEmpty()) {
                toast("请先绑定手机号")
            } else
                AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhChangePasswordActivity::class.java,
                    arrayOf("phone" to user.mobile)
                )
        }

        downloadXb.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // startActivity throws if no app handles the intent. The catch only prints to
                // stdout, so the user sees nothing happen.
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    val uri = Uri.parse("http://www.gamebox.example/?ct=download&ac=m")
                    intent.data = uri
                    startActivity(intent)
                } catch (e: Exception) {
                    println("当前手机未安装浏览器")
                }
            }
        })
    }

    /**
     * Runs on every resume. The verify, email and phone labels set here are placeholders that
     * initState overwrites once the request answers, so they show only while the request is
     * pending or if it never answers.
     */
    private fun initView() {
        infoVersion.setInfo("V2.1.5")
        infoAccount.setTitle("账号")
        infoPassword.setTitle("密码")
        infoPassword.setEdit("修改")
        infoVerify.setTitle("实名认证")
        infoVerify.setEdit("已实名")
        infoEmail.setTitle("邮箱")
        infoEmail.setEdit("修改")
        infoPhone.setTitle("手机号")
        infoPhone.setEdit("解绑")
        infoVersion.setTitle("版本号")
        infoService.setTitle("帮助与反馈")
        infoService.setEdit(">")
        infoAbout.setTitle("更多福利")
        infoAbout.setEdit(">")
        // A screenTjh of 1 gives the row its title and arrow, and 2 blanks both. Any other value
        // leaves the layout's own text. initState sets the click handler in every case.
        if (KyzhSpDatas.screenTjh == 1) {
            downloadXb.setTitle("下载游戏盒")
            downloadXb.setEdit(">")
        } else if (KyzhSpDatas.screenTjh == 2) {
            downloadXb.setTitle("")
            downloadXb.setEdit("")
        }
        // user and nav come from the callback's receiver. A new NavAdapter is built for each
        // response, so every resume rebuilds the grid.
        UserRequest.getUserCenterInfo(this) {
            infoEmail.setInfo(user.email)
            infoAccount.setInfo(user.user_name)
            infoPhone.setInfo(user.mobile)

            loadImage(ivHead, this@KyzhUserCenterActivity, user.head)
            rvUserCenterNav.run {
                val adapter = NavAdapter(this@KyzhUserCenterActivity)
                // Three columns in portrait, one otherwise. For example, a three-item nav fills
                // one row in portrait and three rows in landscape.
                val columns = if (isPortrait(this@KyzhUserCenterActivity)) 3 else 1
                this.adapter = adapter
                numColumns = columns
                adapter.setData(nav)
            }
            initState(user)
        }
        // Positions are fixed: 0, 1 and 2 open the same three screens whatever nav entries arrive,
        // and any further position does nothing.
        rvUserCenterNav.setOnItemClickListener { _, _, position, _ ->
            when (position) {
                0 -> AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, BrowserHuiYuanActivity::class.java, emptyArray()
                )
                1 -> AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, KyzhPayHistoryActivity::class.java, emptyArray()
                )
                2 -> AnkoInternals.internalStartActivity(
                    this@KyzhUserCenterActivity, DealActivity::class.java, emptyArray()
                )
            }
        }
    }

    /**
     * Only binds views; the data request waits for onResume, which follows onCreate, so the
     * lateinit fields are set before initView reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
                CPResourceUtil.getLayoutId("kyzh_activity_user_center")
        )

        infoEmail = findViewById(CPResourceUtil.getId("infoEmail"))

        ivHead = findViewById(CPResourceUtil.getId("ivHead"))
        infoVersion = findViewById(CPResourceUtil.getId("ivVersion"))
        infoAccount = findViewById(CPResourceUtil.getId("ifv1"))
        infoPhone = findViewById(CPResourceUtil.getId("infoPhone"))
        infoVerify = findViewById(CPResourceUtil.getId("infoVerify"))
        infoPassword = findViewById(CPResourceUtil.getId("infoPassword"))
        infoAbout = findViewById(CPResourceUtil.getId("infoAbout"))
        infoService = findViewById(CPResourceUtil.getId("infoService"))

        rvUserCenterNav = findViewById(CPResourceUtil.getId("gvBall"))
        downloadXb = findViewById(CPResourceUtil.getId("downloadXb"))

    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Adapter over a nav list for the grid. It is empty until setData is called.
     */
    inner class NavAdapter(context: Context) : BaseAdapter() {

        private var mInflater: LayoutInflater = LayoutInflater.from(context)

        var beans: ArrayList<Nav>? = null

        /**
         * A null list counts as zero items, so the grid asks for no views before setData runs.
         */
        override fun getCount(): Int = beans?.size ?: 0

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getItem(position: Int): Nav = beans!![position]

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: ViewHolder
            // A row is inflated only when no recycled view is offered. Its children are kept in a
            // ViewHolder on the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                // A null parent with attachToRoot false returns the row unattached, and the grid
                // adds it itself.
                view = mInflater.inflate(
                        CPResourceUtil.getLayoutId("kyzh_activity_usercenter_item"),
                        null, false
                )
                viewHolder = ViewHolder()
                viewHolder.iv1 = view.findViewById(
                        CPResourceUtil.getId("iv1")
                )

                viewHolder.title = view.findViewById(
                        CPResourceUtil.getId("title")
                )

                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }


            val bean = beans!![position]
            loadImage(viewHolder.iv1, this@KyzhUserCenterActivity, bean.icon)
            viewHolder.title.text = bean.title
            // The title colour follows orientation: the textColor_33 resource in portrait, white
            // otherwise.
            if (isPortrait(this@KyzhUserCenterActivity))
                viewHolder.title.setTextColor(
                        resources.getColor(CPResourceUtil.getColorId("textColor_33"))
                )
            else
                viewHolder.title.setTextColor(
                        Color.WHITE
                )
            return view
        }

         /**
          * Stores the given list itself rather than copying it, then notifies the grid so it reads
          * getCount and getView again.
          */
         fun setData(beans:ArrayList<Nav>){
             this.beans = beans
             notifyDataSetChanged()
         }

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var title: TextView
        }
    }
}
