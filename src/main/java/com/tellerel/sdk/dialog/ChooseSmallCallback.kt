package com.tellerel.sdk.dialog

import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.KyzhLib

object ChooseSmallCallback: (ChooseSmall) -> Unit {
    override fun invoke(chooseSmall: ChooseSmall) {
        val datas = KyzhSpDatas
        // The uid is stored before the token check, so it changes even when an error is reported.
        datas.UID =chooseSmall.uid
        if (chooseSmall.token.isEmpty()) {
            KyzhLib.changeAccountListener.error("登录失败")
        } else{
            datas.TOKEN  =chooseSmall.token
        KyzhLib.changeAccountListener.success(datas.TOKEN ,
                datas.UID)}
    }
}
