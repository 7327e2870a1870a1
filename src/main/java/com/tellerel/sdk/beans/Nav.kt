/*
 * Holds one grid item's type, title and icon, and starts the activity its type selects, with no
 * extras passed.
 */
package com.tellerel.sdk.beans

import android.app.Activity
import com.tellerel.sdk.ui.update.BrowserHuiYuanActivity
import com.tellerel.sdk.ui.update.DealActivity
import com.tellerel.sdk.ui.usercenter.pay.KyzhPayHistoryActivity
import com.tellerel.sdk.utils.anko.AnkoInternals

class Nav {
    /**
     * Selects the target in dealAction: 0, 1 and 2 each open a page; any other value opens
     * nothing.
     */
    var type = 0
    var title = ""
    var icon = ""

    /**
     * Opens the page of this item, by type as the user centre's grid does.
     */
    fun dealAction(context: Activity) {
        // For example, type 1 starts KyzhPayHistoryActivity from the given context.
        when (type) {
            0 -> AnkoInternals.internalStartActivity(context, BrowserHuiYuanActivity::class.java, emptyArray())
            1 -> AnkoInternals.internalStartActivity(context, KyzhPayHistoryActivity::class.java, emptyArray())
            2 -> AnkoInternals.internalStartActivity(context, DealActivity::class.java, emptyArray())
        }
    }
}
