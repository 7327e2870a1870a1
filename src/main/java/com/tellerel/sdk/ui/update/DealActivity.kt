package com.tellerel.sdk.ui.update

import android.os.Bundle

import com.tellerel.sdk.ui.browser.KyzhBrowserActivity

/**
 * 用户协议: the platform's user agreement in the SDK's own browser.
 */
class DealActivity : KyzhBrowserActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        intent.putExtra("link", "http://www.game-portal.example/?ct=deal")
        super.onCreate(savedInstanceState)
    }
}
