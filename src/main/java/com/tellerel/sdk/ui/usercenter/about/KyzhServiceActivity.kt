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
        val iv1: ImageView = findViewById(CPResourceUtil.getId("iv1"))
        // Despite the iv names, iv2, iv3 and iv5 are InfoView rows; only iv1 and iv4 are images.
        val iv2: InfoView = findViewById(CPResourceUtil.getId("iv2"))
        val iv3: InfoView = findViewById(CPResourceUtil.getId("iv3"))
        val iv5: InfoView = findViewById(CPResourceUtil.getId("iv5"))
        val iv4: ImageView = findViewById(CPResourceUtil.getId("iv4"))

        iv5.setTitle("客服QQ")
        iv3.setTitle("客服电话")
        iv2.setTitle("工作时间")

        iv2.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        iv3.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        iv5.setColor(resources.getColor(CPResourceUtil.getColorId("white")))

        UserRequest.getService(this@KyzhServiceActivity) {
            // orEmpty() passes an empty string instead of null for any absent field.
            iv1.loadImage(this@KyzhServiceActivity, logo_s.orEmpty())
            iv2.setInfo(time.orEmpty())
            iv3.setInfo(phone.orEmpty())
            iv5.setInfo(qq.orEmpty())
            // This activity has no local weixin, so this is the service property.
            iv4.loadImage(this@KyzhServiceActivity, weixin.orEmpty())
        }
    }
}
