/*
 * Stores the chosen uid even on failure. An empty token is reported as an error; otherwise the
 * token is stored and success is reported through KyzhLib.changeAccountListener.
 */
package com.tellerel.sdk.dialog

import com.tellerel.sdk.beans.ChooseSmall
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.init.KyzhLib

object ChooseSmallCallback: (ChooseSmall) -> Unit {
    override fun invoke(chooseSmall: ChooseSmall) {
        KyzhSpDatas.UID =chooseSmall.uid
        if (chooseSmall.token.isEmpty()) {
            KyzhLib.changeAccountListener.error("登录失败")
        } else{
            KyzhSpDatas.TOKEN  =chooseSmall.token
        KyzhLib.changeAccountListener.success(KyzhSpDatas.TOKEN ,
                KyzhSpDatas.UID)}
    }
}
