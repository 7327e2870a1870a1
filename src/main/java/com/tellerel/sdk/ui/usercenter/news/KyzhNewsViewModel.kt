/*
 * Loads news pages through UserRequest.getNews and publishes each reply's list on beans; the reply
 * also replaces max and the page number p that the next getData call asks for.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.tellerel.sdk.beans.News
import com.tellerel.sdk.http.request.UserRequest

/**
 * Keeps the news pages across configuration changes; beans carries each loaded page.
 */
class KyzhNewsViewModel : ViewModel() {
    private var p = 1
    private var max = 2

    val beans: MutableLiveData<ArrayList<News>> by lazy {
        MutableLiveData<ArrayList<News>>()
    }

    fun getData(context: Activity) {
        UserRequest.getNews(context, p) { _p, _max, list ->
            p = _p
            max = _max
            beans.value = list
        }
    }

    fun refresh(context: Activity) {
        // Setting p back to 1 before getData makes the request fetch the first page again.
        p = 1
        getData(context)
    }
}
