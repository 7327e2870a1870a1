/*
 * Sets up the SDK once per process. It prepares the database helper, starts the Hyphenate chat
 * client and opens the preference store. It loads channel and author from the manifest and drops
 * the saved token unless keep-login is set. It then registers activity callbacks that manage a
 * floating ball over every activity not listed in activitys, which KyzhBaseActivity fills on
 * create. For such an activity, start attaches the ball, resume builds it only while a token
 * exists, and pause removes it. The companion keeps the application context, the activity list and
 * an orientation setting for other classes.
 */
package com.tellerel.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.db.ChatDbManager
import com.tellerel.sdk.db.base.BaseManager
import com.tellerel.sdk.dialog.showHomeDialog
import com.tellerel.sdk.init.KyzhLib
import com.tellerel.sdk.myfloatview.CFloatingManager
import com.tellerel.sdk.myfloatview.CFloatingView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.ManifestUtil
import com.tellerel.sdk.utils.atools.APreference

class KyzhApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        BaseManager.initOpenHelper(this)
        val db = ChatDbManager()
        // Runs on every process start, before the chat client is initialised.
        db.deleteAll()
        val options = EMOptions()
        options.isAcceptInvitationAlways = false
        options.isAutoTransferMessageAttachments = true
        options.isAutoDownloadThumbnail = true
        EMClient.getInstance().init(this, options)
        EMClient.getInstance().setDebugMode(true)
        // Assigned only here; instance() called before this line throws because app is lateinit.
        app = this
        APreference.init(this,"kyzhSdk")
        KyzhSpDatas.CHANNEL_ID=ManifestUtil.getChannel(this)
        KyzhSpDatas.AUTHOR=ManifestUtil.getAuthor(this)
        // Without keep-login the token is emptied on each launch, so the floating ball stays
        // hidden until a new token is stored.
        if(!KyzhSpDatas.isKeepLogin){
            KyzhSpDatas.TOKEN=""
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                if (!activitys.contains(activity)) {
                    CFloatingManager.build().remove()
                }

            }

            // Runs on every resume, so the ball is rebuilt each time with the current login state.
            override fun onActivityResumed(activity: Activity) {
                if (!activitys.contains(activity)) {
                    // the floating view is only shown while logged in
                    KyzhSpDatas.floatViewShow= (KyzhSpDatas.TOKEN.length>0)
                    if(KyzhSpDatas.floatViewShow){
                        CFloatingManager.build().setLayout(CPResourceUtil.getLayoutId("en_floating_view"))
                            .setInitViews(object : CFloatingView.IFloatingViews {
                                override fun onInitViews(cFloatingView: CFloatingView) {
                                    // The callback decides whether the redClick label is shown
                                    // when the ball's views are first built.
                                    KyzhLib.isShowRedPoint { show ->
                                        val redPoint = cFloatingView.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))
                                        redPoint?.visibility = if (show) View.VISIBLE else View.GONE
                                    }

                                }

                            })
                            .setListener(object : CFloatingView.MagnetViewListener {
                                override fun onCFView(cFloatingView: CFloatingView?) {
                                    KyzhLib.clickAnnount {
                                        cFloatingView?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
                                    }
                                }

                                override fun onClick(cFloatingView: CFloatingView?) {
                                    // FIRSTCLICKVIEW is set true at the end of this handler, so
                                    // the label only changes on the first click: it gets text when
                                    // ANNOUNCESIZE is one or more and is hidden when it is zero.
                                    if (!KyzhSpDatas.FIRSTCLICKVIEW) {
                                        if (KyzhSpDatas.ANNOUNCESIZE >= 1) {
                                            cFloatingView?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.text = "活动"
                                        } else {
                                            cFloatingView?.view?.findViewById<TextView>(CPResourceUtil.getId("redClick"))?.visibility = View.GONE
                                        }
                                    }
                                    // KyzhLib.bindFloatView may since have bound the ball to
                                    // another activity: the panel opens on the ball's activity.
                                    val current = generateSequence(cFloatingView?.context) { (it as? ContextWrapper)?.baseContext }
                                        .filterIsInstance<Activity>().firstOrNull() ?: return
                                    // Reached only when unwrapping the ball's context through
                                    // ContextWrapper bases found an Activity; otherwise the
                                    // handler has already returned and FIRSTCLICKVIEW stays false.
                                    current.showHomeDialog("sdf", current)
                                    KyzhSpDatas.FIRSTCLICKVIEW = true
                                }

                                override fun onEndAppear(cFloatingView: CFloatingView?) {
                                }

                                override fun onEndHide(cFloatingView: CFloatingView?) {
                                }

                                override fun onRemove(cFloatingView: CFloatingView?) {
                                }
                            })
                            .setIsMovable(true)
                            .setIsHideEdge(true)
                            .create()
                    }
                }

            }

            override fun onActivityStarted(activity: Activity) {

                if (!activitys.contains(activity)) {
                    // Attaching on each start ties the ball to whichever host activity is now
                    // visible.
                    CFloatingManager.build().attach(activity)
                }


            }

            override fun onActivityDestroyed(activity: Activity) {
                // Keeps the list from holding destroyed SDK activities.
                if (activitys.contains(activity)) {
                    activitys.remove(activity)
                }

            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {


            }

            override fun onActivityStopped(activity: Activity) {
                if (activitys.contains(activity)) {
                }

            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activitys.contains(activity)) {
                    return
                }
            }

        })
    }

    companion object {
        /**
         * Fallback orientation read by showOrientation when screenTjh is neither 1 nor 2: 1 means
         * landscape, 2 means portrait.
         */
        var screenContent =0
        private lateinit var app: Context
        @JvmStatic
        fun instance(): Context {
            return app

        }
        /**
         * Filled by KyzhBaseActivity.onCreate and emptied on destroy; membership tells the
         * callbacks to leave the floating ball alone.
         */
        val activitys = ArrayList<Activity>()

    }
}
