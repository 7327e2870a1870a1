/*
 * Sets BASEURL from system property kyzh.baseurl or a fixed default, clears PACKAGE_NAME, then
 * always reports true.
 */
package com.tellerel.sdk.base

import com.tellerel.sdk.data.KyzhSpDatas

object KyzhBaseUrl {
    val httpUrl: String get() = KyzhSpDatas.BASEURL
    fun getUrl(listener: (Boolean) -> Unit) {
        KyzhSpDatas.BASEURL = System.getProperty("kyzh.baseurl") ?: "https://api.gamesdk.example"//接口
        KyzhSpDatas.PACKAGE_NAME = ""
        listener.invoke(true)
    }
}
