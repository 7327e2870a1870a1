/*
 * Shows one news item: it reads the "id" extra, requests that item through a KyzhCodeCallback, and
 * fills the title, time and content views only when the reply has code 1, so the views stay empty
 * until then.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.os.Bundle
import android.text.Html
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.http.KyzhHttpUrl
import com.tellerel.sdk.ui.usercenter.KyzhCodeCallback
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.HttpQuery

/**
 * One news item, by the "id" extra; its content is HTML.
 */
class KyzhNewsDetailActivity : KyzhBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_news_detail"))
        val tvTitle: TextView = findViewById(CPResourceUtil.getId("tvTitle"))
        val tvTime: TextView = findViewById(CPResourceUtil.getId("tvTime"))
        val tvContent: TextView = findViewById(CPResourceUtil.getId("tvContent"))
        // A missing "id" extra is sent as an empty string rather than stopping the screen, and the
        // server's answer decides what follows.
        HttpQuery().newsDetail(KyzhHttpUrl.newsDetail, intent.getStringExtra("id") ?: "")
            .enqueue(KyzhCodeCallback<News>(this) {
                tvTitle.text = data.title
                tvTime.text = data.time
                // The content is parsed as HTML, so its markup shows as styled text rather than as
                // tags.
                tvContent.text = Html.fromHtml(data.content)
            })
    }
}
