/*
 * Shows the customer-service screen. It binds logo and WeChat images plus three InfoView rows for
 * working hours, phone and QQ, and gives the rows titles and a white color. Everything is then
 * filled in the UserRequest.getService callback.
 */
package com.tellerel.sdk.ui.usercenter.about

import android.os.Bundle
import android.widget.ImageView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class KyzhServiceActivity : KyzhBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_service"))
        // View ids are resolved by name at runtime through CPResourceUtil.
        val ivLogo: ImageView = findViewById(CPResourceUtil.getId("iv1"))
        // Despite the iv ids, iv2, iv3 and iv5 are InfoView rows; only iv1 and iv4 are images.
        val infoTime: InfoView = findViewById(CPResourceUtil.getId("iv2"))
        val infoPhone: InfoView = findViewById(CPResourceUtil.getId("iv3"))
        val infoQq: InfoView = findViewById(CPResourceUtil.getId("iv5"))
        val ivWeixin: ImageView = findViewById(CPResourceUtil.getId("iv4"))

        infoQq.setTitle("客服QQ")
        infoPhone.setTitle("客服电话")
        infoTime.setTitle("工作时间")

        infoTime.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        infoPhone.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        infoQq.setColor(resources.getColor(CPResourceUtil.getColorId("white")))

        // Each value goes through orEmpty, so a null field becomes an empty string instead of
        // being passed on as null; the values are read from the callback's receiver.
        UserRequest.getService(this@KyzhServiceActivity) {
            ivLogo.loadImage(this@KyzhServiceActivity, logo_s.orEmpty())
            infoTime.setInfo(time.orEmpty())
            infoPhone.setInfo(phone.orEmpty())
            infoQq.setInfo(qq.orEmpty())
            ivWeixin.loadImage(this@KyzhServiceActivity, weixin.orEmpty())
        }
    }
}
