/*
 * Static entry point for a game SDK: the companion object keeps the host activity and the caller's
 * listener callbacks in shared fields, and keeps session values in KyzhSpDatas. Control starts in
 * init, which stores the activity, app id and keys and reports success from the base URL fetch.
 * Login entry points then store accountListener, and either auto-login with a saved PRE_TOKEN or
 * look up an installed auth app. Pay, role reporting and the red point read the session values
 * that login and logout write. The floating ball is built once by bindFloatView and re-attached to
 * later activities.
 */
package com.tellerel.sdk.init

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import com.hyphenate.exceptions.HyphenateException
import com.tellerel.sdk.base.KyzhBaseUrl
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.AdapterManager
import com.tellerel.sdk.dialog.loadingStart
import com.tellerel.sdk.dialog.showAutoLoginDialog
import com.tellerel.sdk.dialog.showChooseAccountDialog
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.dialog.showHuanXinDialog
import com.tellerel.sdk.dialog.showVerify
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.listener.AccountListener
import com.tellerel.sdk.listener.ChangeAccountListener
import com.tellerel.sdk.listener.ClickAnnountListener
import com.tellerel.sdk.listener.LogoutListener
import com.tellerel.sdk.listener.PayListener
import com.tellerel.sdk.listener.PushRoleListener
import com.tellerel.sdk.listener.RedShowListener
import com.tellerel.sdk.listener.UserInfoListener
import com.tellerel.sdk.listener.initListener
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.newfloatview.FloatMenu
import com.tellerel.sdk.ui.login.KyzhLoginActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayActivity
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.KyzhLoginUtils
import com.tellerel.sdk.utils.anko.AnkoInternals
import com.tellerel.sdk.utils.atools.AView
import android.widget.TextView

/**
 * 外部调用方法类
 */
class KyzhLib {
    companion object {
        /**
         * Set by both init overloads; startLogin, changeAccount and TestHx read it instead of
         * taking an activity, and do nothing while it is null, so init has to run first.
         */
        var context: Activity? = null
        /**
         * Assigned by startLoginDialog and startLogin; as a lateinit, reading it before either
         * runs throws UninitializedPropertyAccessException.
         */
        lateinit var accountListener: AccountListener
        lateinit var payListener: PayListener
            /**
             * Only startPay assigns it, because the setter is private.
             */
            private set
        /**
         * Assigned through clickAnnount; bindFloatView's onCFView replaces it each time it fires,
         * so only the newest listener is kept.
         */
        lateinit var clickAnnountListener: ClickAnnountListener
        /**
         * Assigned by changeAccount before the account dialog opens.
         */
        lateinit var changeAccountListener: ChangeAccountListener
        /**
         * Replaced by every onResume and logOut call, so the most recent caller's listener is the
         * one held.
         */
        lateinit var logoutListener: LogoutListener
        val logoutlistener: LogoutListener
            get() = logoutListener

        /**
         * Declared for a float menu; nothing in this object assigns it.
         */
        var floatMenu: FloatMenu? = null
        /**
         * Built once by bindFloatView and reused by later binds; logOutFloatView detaches and
         * removes it but keeps the reference, so the next bind reuses this instance.
         */
        var floatingImp: CFloatingManager.FloatingImp? = null


        /**
         * 上报角色信息
         */
        @JvmStatic
        fun pushRoleInfo(
            roleName: String,
            charId: String,
            level: String,
            power: String,
            serverId: String,
            serverName: String,
            listener: PushRoleListener
        ) {
            // Role reporting needs a uid, so the uid is resolved first, from cache or from the
            // server. The report is sent only inside success; a failed lookup goes straight to the
            // caller's error and sends no report.
            getUserInfo(object : UserInfoListener {
                override fun success(uid: String) {
                    UserRequest.pushRoleInfo(
                        uid,
                        roleName,
                        charId,
                        level,
                        power,
                        serverId,
                        serverName,
                        listener
                    )
                }

                override fun error(err: String) {
                    listener.error(err)
                }


            })
        }

        /**
         * 获取用户信息
         */
        fun getUserInfo(listener: UserInfoListener) {
            // A non-empty cached UID answers at once without a request; logOut empties it, which
            // makes the next call fetch it from the server.
            if (KyzhSpDatas.UID.isEmpty()) {
                UserRequest.getUserInfo(listener)
            } else {
                listener.success(KyzhSpDatas.UID)
            }
        }

        /**
         * 判断是否显示红点
         */
        fun isShowRedPoint(listener: RedShowListener) {
            // With no PRE_TOKEN, meaning no earlier successful login, the red point is always
            // shown.
            if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()) {
                // Until the announcement is clicked, the exercise count is fetched and stored in
                // ANNOUNCESIZE for the float ball's first click; a size of 3 shows the point, 0
                // hides it.
                if (!KyzhSpDatas.ANNOUNCECLICK) {
                    UserRequest.getExercise {

                        KyzhSpDatas.ANNOUNCESIZE = size
                        if (size >= 1) {
                            listener.show(true)
                        } else {
                            listener.show(false)
                        }
                    }
                } else {
                    // After a click, the stored HASNEW flag decides, and no request is made.
                    if (KyzhSpDatas.HASNEW) {
                        listener.show(true)
                    } else {
                        listener.show(false)
                    }

                }
            } else {
                listener.show(true)
            }


        }

        /**
         * 当用户点击活动后
         */
        @JvmStatic
        fun clickAnnount(listener: ClickAnnountListener) {
            // Only stores the listener, replacing any earlier one; the SDK calls it later.
            clickAnnountListener = listener
        }

        /**
         * 填写初始化信息
         * @param   appid   appid
         * @param   loginKey   登录key
         * @param   payKey   支付key
         * @param   showInitDialog   是否显示初始化的dialog
         * @param   listener   回调
         */
        fun init(
            context: Activity,
            appid: String,
            loginKey: String,
            payKey: String,
            showInitDialog: Boolean,
            listener: (Boolean) -> (Unit)
        ) {
            // Lambda variant of init; unlike the interface variant it leaves KyzhSpDatas.screen
            // unset and does not call chooseScreen.
            KyzhLib.context = context
            KyzhSpDatas.APP_ID = appid
            KyzhSpDatas.LOGIN_KEY = loginKey
            KyzhSpDatas.PAY_KEY = payKey
            if (KyzhLib.context != null) {
                if (showInitDialog) {
                    loadingStart(context, "正在初始化,请稍后......")

                }

                // The status bar height is cached before the base URL request starts.
                KyzhSpDatas.STATUS_BAR = AView.getStatusBarHeight(context)
                // The listener receives the Boolean from getUrl unchanged, so init succeeds
                // exactly when the base URL fetch does.
                KyzhBaseUrl.getUrl {
                    listener.invoke(it)
                }
            } else {
                listener.invoke(false)
            }

        }

        /**
         * 填写初始化信息
         * @param   appid   appid
         * @param   loginKey   登录key
         * @param   payKey   支付key
         * @param   showInitDialog   是否显示初始化的dialog
         * @param   listener   回调接口
         */
        @JvmStatic
        fun init(
            context: Activity,
            appid: String,
            loginKey: String,
            payKey: String,
            showInitDialog: Boolean,
            listener: initListener
        ) {
            KyzhLib.context = context
            KyzhSpDatas.APP_ID = appid
            KyzhSpDatas.LOGIN_KEY = loginKey
            KyzhSpDatas.PAY_KEY = payKey
            // 无法获取屏幕方向时默认横屏
            KyzhSpDatas.screen =
                KyzhLib.context?.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
            // chooseScreen runs after the orientation is stored; its callback is empty, so its
            // outcome never affects what init reports.
            UserRequest.chooseScreen { }
            if (KyzhLib.context != null) {
                if (showInitDialog) {
                    loadingStart(context, "正在初始化,请稍后......")

                }

                KyzhSpDatas.STATUS_BAR = AView.getStatusBarHeight(context)
                // Maps the URL fetch result onto the interface: true calls success, false calls
                // error, each with no arguments.
                KyzhBaseUrl.getUrl {
                    if (it) {
                        listener.success()
                    } else {
                        listener.error()
                    }
                }
            } else {
                listener.error()
            }

        }

        /**
         * 获取登录状态
         */
        @JvmStatic
        fun getLoginStatus(listener: AccountListener) {
            //token为空就需要重新登录
            val token = KyzhSpDatas.TOKEN
            // An empty TOKEN means not logged in; otherwise the token is returned with
            // KyzhSpDatas.uid, which is a different field from the UID that getUserInfo caches.
            if (token.isEmpty()) {
                listener.error("token为空,请重新登录")
            } else {
                listener.success(token, KyzhSpDatas.uid)
            }
        }

        /**
         * 登录界面
         */
        @JvmStatic
        fun startLoginDialog(isKeepLogin: Boolean, listener: AccountListener) {
            // The listener is stored before any asynchronous step so that the auto-login dialog or
            // the app login can report to it later.
            accountListener = listener
            KyzhSpDatas.isKeepLogin = isKeepLogin
            //上次登录成功过
            if (KyzhSpDatas.PRE_TOKEN.isNotEmpty()) {
                // With a saved PRE_TOKEN, the server must confirm the account exists. If isExist
                // is false, nothing happens and the listener is not called from here.
                if (context != null) {
                    UserRequest.getUserInfo(context!!) { info, isExist ->
                        if (isExist) {
                            // TOKEN is promoted before the dialog opens, so getLoginStatus,
                            // startPay and onResume already see a logged-in session.
                            KyzhSpDatas.TOKEN = KyzhSpDatas.PRE_TOKEN
                            if (context != null) {
                                showAutoLoginDialog(context!!, context!!, info)
                            }
                        }

                    }
                }


            }
            //查找已安装的授权应用并通过app登录
            else {

                // The platform app answers the game's onActivityResult, which hands it to
                // KyzhLoginUtils.getLoginByAppUid.
                findAuthApp(context!!) { KyzhLoginUtils.loginByApp(context!!) }
            }

        }

        /**
         * Every listed package that is installed and resolves AuthActivity overwrites
         * PACKAGE_NAME, so the last match in list order wins. [then] runs even when nothing matched.
         */
        private fun findAuthApp(context: Activity, then: () -> Unit) {
            // The package list arrives asynchronously, and the loop and then both run inside that
            // callback, so then sees the updated PACKAGE_NAME.
            UserRequest.getPackName {
                for (i in app_name.indices) {
                    // A package counts only if it is installed and also resolves the AuthActivity
                    // component built below.
                    if (isAvilible(context, app_name[i].app_name)) {
                        val intent = Intent()
                        val packageName = app_name[i].app_name
                        val activityName = "com.tellerel.core.activities.AuthActivity"

                        intent.setClassName(packageName, activityName)
                        // resolveActivity with flag 0 returns null when the explicit component
                        // does not exist in that package.
                        if (context.packageManager.resolveActivity(intent, 0) != null) {
                            KyzhSpDatas.PACKAGE_NAME = app_name[i].app_name
                        }
                    }
                }
                // then runs once after the whole list has been checked.
                then()
            }
        }


        /**
         * Unlike startLoginDialog, this ignores any saved token and always opens
         * KyzhLoginActivity, and it silently does nothing while context is null.
         */
        @JvmStatic
        fun startLogin(isKeepLogin: Boolean, listener: AccountListener) {
            accountListener = listener
            KyzhSpDatas.isKeepLogin = isKeepLogin
            if (context != null) {
                context!!.startActivity(Intent(context, KyzhLoginActivity::class.java))
            }
        }

        /**
         * Collects the package names of every installed package the PackageManager reports and
         * checks membership; on Android 11 and later, that list holds only packages visible to
         * this app.
         */
        fun isAvilible(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            //获取手机系统的所有应用包名，存入一个List集合中
            val packageInfos = packageManager.getInstalledPackages(0)
            val packageNames: MutableList<String> = mutableListOf()
            // Guards against a null list, in which case the result is false.
            if (packageInfos != null) {
                for (i in packageInfos.indices) {
                    val packName = packageInfos[i].packageName
                    packageNames.add(packName)
                }
            }
            //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
            return packageNames.contains(packageName)
        }

        /**
         * 开始支付
         * @param   cpOrderId   订单号
         * @param   serverId   服务器id
         * @param   amount   金额
         * @param   extinfo   扩展信息
         * @param   listener   支付回调
         */
        @JvmStatic
        fun startPay(
            context: Activity,
            cpOrderId: String,
            serverId: String,
            amount: String,
            extinfo: String,
            listener: PayListener
        ) {
            // Stored before the token check, so it is replaced even when the call fails
            // immediately with the not-logged-in error.
            payListener = listener
            if (KyzhSpDatas.TOKEN.isEmpty()) {
                listener.error("您暂未登录,请先登录")
            } else {
                // The four strings are passed as extras under the keys orderId, server, money and
                // extinfo; amount is passed on unchanged as a string.
                AnkoInternals.internalStartActivity(
                    context,
                    KyzhPayActivity::class.java,
                    arrayOf(
                        "orderId" to cpOrderId,
                        "server" to serverId,
                        "money" to amount,
                        "extinfo" to extinfo
                    )
                )
            }


        }

        /**
         * 切换账号
         * @param   isKeepLogin   是否保持登录
         * @param   listener
         */
        @JvmStatic
        fun changeAccount(isKeepLogin: Boolean, listener: ChangeAccountListener) {

            // Shows the player's small accounts; switching to one answers the listener
            // (MoreClickListener, ChooseSmallCallback).
            changeAccountListener = listener
            // The keep-login choice is stored even when context is null and no dialog opens, in
            // which case the listener is never called from here.
            KyzhSpDatas.isKeepLogin = isKeepLogin
            // The same activity is passed as both the receiver and the argument, and is also given
            // to AdapterManager.
            context?.let { showChooseAccountDialog(it, it, AdapterManager(it)) }

        }

        /**
         * 通过app登录
         */

        @JvmStatic
        fun loginByApp(context: Activity) {
            // init empties PACKAGE_NAME, so the platform app is looked up first.
            findAuthApp(context) { KyzhLoginUtils.loginByApp(context) }

        }

        /**
         * 已登录但未实名时弹出实名认证,并设置登出回调
         */
        @JvmStatic
        fun onResume(context: Activity, listener: LogoutListener) {

            // The verification dialog opens only for a logged-in session whose IDCARD_VERIFY is
            // false; the logout listener is replaced on every call either way.
            if (KyzhSpDatas.TOKEN.isNotEmpty() && !KyzhSpDatas.IDCARD_VERIFY) {
                showVerify(context)
            }
            logoutListener = listener


        }

        /**
         * 绑定float
         */
        @JvmStatic
        fun bindFloatView(activity: Activity) {
            // First call only: the builder and all the callbacks below are created once and stay
            // tied to this manager.
            if (floatingImp == null) {
                floatingImp = CFloatingManager
                    .build()
                    .setLayout(CPResourceUtil.getLayoutId("en_floating_view"))
                    .setInitViews(object : CFloatingView.IFloatingViews {
                        // Runs when the view is initialised; the red point rule decides whether
                        // the redClick view is shown or gone.
                        override fun onInitViews(cFloatingView: CFloatingView) {
                            isShowRedPoint(listener = object : RedShowListener {
                                override fun show(isShow: Boolean) {
                                    cFloatingView.view?.findViewById<View>(
                                        CPResourceUtil.getId("redClick")
                                    )?.visibility = if (isShow) View.VISIBLE else View.GONE
                                }
                            })
                        }

                    })
                    .setListener(object : CFloatingView.MagnetViewListener {
                        override fun onClick(cFloatingView: CFloatingView?) {
                            // The badge text is updated only until FIRSTCLICKVIEW becomes true,
                            // and it is set right after the first click. ANNOUNCESIZE here is the
                            // count that isShowRedPoint stored.
                            if (!KyzhSpDatas.FIRSTCLICKVIEW) {
                                if (KyzhSpDatas.ANNOUNCESIZE >= 1) {
                                    cFloatingView?.view?.findViewById<TextView>(
                                        CPResourceUtil.getId(
                                            "redClick"
                                        )
                                    )?.text = "活动"
                                } else {
                                    cFloatingView?.view?.findViewById<TextView>(
                                        CPResourceUtil.getId(
                                            "redClick"
                                        )
                                    )?.visibility = View.GONE
                                }
                            }

                            // Opens the home dialog on the activity the ball is now attached to
                            // (later binds reuse this listener), not on the first bound one.
                            val current = generateSequence(cFloatingView?.context) { (it as? ContextWrapper)?.baseContext }
                                .filterIsInstance<Activity>().firstOrNull() ?: return
                            current.showHomeDialog("sdf", current)
                            // Set only after the dialog opens; if no activity was found, the early
                            // return leaves the flag false, so the badge is updated again on the
                            // next click.
                            KyzhSpDatas.FIRSTCLICKVIEW = true
                        }

                        override fun onRemove(cFloatingView: CFloatingView?) {


                        }

                        // Each time this fires, the global click listener is replaced with one
                        // that hides this view's redClick badge.
                        override fun onCFView(cFloatingView: CFloatingView?) {
                            clickAnnount(object : ClickAnnountListener {
                                override fun click() {
                                    cFloatingView?.view?.findViewById<TextView>(
                                        CPResourceUtil.getId("redClick")
                                    )?.visibility = View.GONE
                                }
                            })

                        }

                        override fun onEndHide(cFloatingView: CFloatingView?) {


                        }

                        override fun onEndAppear(cFloatingView: CFloatingView?) {


                        }
                    })
                    .setIsMovable(true)
                    .setIsHideEdge(true)
                    .create()
                    .attach(activity)
            } else {
                // The builder and its callbacks run only on the first call. Later calls re-create
                // and attach that same manager; its click opens the panel on the ball's activity.
                floatingImp!!.create().attach(activity)
            }

        }


        /**
         * 退出float
         */
        @JvmStatic
        fun logOutFloatView(activity: Activity) {
            // Detaches from the given activity, then removes the view; both calls do nothing if
            // bindFloatView never ran.
            floatingImp?.detach(activity)
            floatingImp?.remove()
        }

        /**
         * Uses the stored context as the dialog's receiver and the passed activity as its
         * argument; does nothing while context is null, and declares HyphenateException.
         */
        @JvmStatic
        @Throws(HyphenateException::class)
        fun TestHx(activity: Activity) {
            context?.let { it.showHuanXinDialog(activity) }
        }

        /**
         * 退出登录
         */
        @JvmStatic
        fun logOut(listener: LogoutListener) {
            // Clears TOKEN and UID, so getUserInfo fetches again. PRE_TOKEN is left as is, so a
            // later startLoginDialog still tries the auto-login path.
            logoutListener = listener
            KyzhSpDatas.TOKEN = ""
            KyzhSpDatas.UID = ""
            if (KyzhSpDatas.TOKEN.isEmpty()) {
                listener.success()
            } else {
                listener.error("登出失败")
            }

        }


    }
}
