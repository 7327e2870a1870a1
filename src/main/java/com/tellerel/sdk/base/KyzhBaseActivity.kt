/*
 * Base for the SDK's own screens. Each instance registers itself in KyzhApplication.activitys on
 * create, which keeps the floating ball off it, and applies status-bar and orientation settings
 * from KyzhSpDatas. It provides its own lifecycle registry and ViewModel store, and pins resources
 * to the default configuration.
 */
package com.tellerel.sdk.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.ViewModelStore
import android.arch.lifecycle.ViewModelStoreOwner
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.tellerel.sdk.KyzhApplication
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.dialog.DialogUtils

open class KyzhBaseActivity : FragmentActivity(), LifecycleOwner, ViewModelStoreOwner {
    override fun getViewModelStore(): ViewModelStore {
        if (application == null) {
            throw IllegalStateException("Your activity is not yet attached to the "
                    + "Application instance. You can't request ViewModel before onCreate call.")
        }
        return mViewModelStore
    }
    /**
     * Assigned in onCreate; getLifecycle before then throws because the field is lateinit.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry
    /**
     * One store per activity instance, handed out by getViewModelStore once application is
     * attached.
     */
    val mViewModelStore = ViewModelStore()
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (resources.getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            val orientation = resources.getConfiguration().orientation
        }
    }
    override fun getLifecycle(): Lifecycle {

        return lifecycleRegistry
    }
    override fun getResources(): Resources {
//固定字体
        val resources = super.getResources()
        // setToDefaults resets every field, font scale included, and the result is applied on each
        // call, so the system font size setting does not scale the SDK's text.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering before anything else marks this activity as an SDK screen for the
        // application callbacks.
        KyzhApplication.activitys.add(this)
        val decorView = window.decorView
        // Portrait keeps the status bar visible; any other value hides it.
        if (KyzhSpDatas.screen== Configuration.ORIENTATION_PORTRAIT){
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
        }else{
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
    }
    override fun onPause() {
        super.onPause()
        DialogUtils.dismissAll()
    }
    override fun onResume() {
        super.onResume()
    }
    override fun onStart() {
        super.onStart()
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }
    /**
     * 根据配置切换横竖屏
     */
    fun showOrientation() {
        // screenTjh takes priority; only when it is neither 1 nor 2 does screenContent decide.
        // Example: screenTjh 0 with screenContent 2 gives portrait, while both at 0 leaves
        // requestedOrientation unchanged.
        if (KyzhSpDatas.screenTjh == 1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else if (KyzhSpDatas.screenTjh == 2) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            if (KyzhApplication.screenContent== 1) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else if (KyzhApplication.screenContent == 2) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


}
