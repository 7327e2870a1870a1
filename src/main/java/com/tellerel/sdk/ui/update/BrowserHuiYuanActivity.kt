package com.tellerel.sdk.ui.update

import android.os.Bundle

import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.ui.browser.KyzhBrowserActivity
import com.tellerel.sdk.utils.getTime
import com.tellerel.sdk.utils.md5

/**
 * 会员中心: the platform's member page, the link JoinAppUtils hands to the platform app, shown in
 * the SDK's own browser.
 */
class BrowserHuiYuanActivity : KyzhBrowserActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val sign = md5("${KyzhSpDatas.UID}${KyzhSpDatas.APP_ID}${KyzhSpDatas.LOGIN_KEY}")
        intent.putExtra(
            "link",
            "https://www.game-portal.example/api/app/v3/?ct=app&ac=huiyuan&type=1&token=${KyzhSpDatas.TOKEN}&sign=${sign}&t=${getTime()}"
        )
        super.onCreate(savedInstanceState)
    }
}
