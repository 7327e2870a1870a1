package com.tellerel.sdk.base

import com.tellerel.sdk.data.KyzhSpDatas

object KyzhBaseUrl {
    /**
     * Read once at object initialisation; later BASEURL changes are never reflected here.
     */
    val httpUrl: String = KyzhSpDatas.BASEURL
    fun getUrl(listener: (Boolean) -> Unit) {
        KyzhSpDatas.BASEURL = "https://api.gamesdk.example"//接口
        KyzhSpDatas.PACKGAE_NAME = ""
        listener.invoke(true)
    }
}
