package com.tellerel.sdk.dialog

import android.view.View
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.md5

/**
 * AdapterManager's button on a small account other than the current one: switches to it, which
 * ChooseSmallCallback reports to the game's ChangeAccountListener; the list's dialog then closes.
 */
class MoreClickListener(val adapter: AdapterManager, val item: SmallBeanItem) : View.OnClickListener {
    override fun onClick(v: View) {
        val sign = "${item.uid}${KyzhSpDatas.APP_ID}${KyzhSpDatas.LOGIN_KEY}".md5()
        UserRequest.setSmallItem(sign, item.uid, adapter.mContext) {
            ChooseSmallCallback(this)
            adapter.notifyDataSetChanged()
            dismissChooseAccountDialog()
        }
    }
}
