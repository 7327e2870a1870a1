package com.tellerel.sdk.ui.usercenter.about

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.ui.customs.InfoView
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

/**
 * 关于页面
 */
class KyzhAboutActivity : KyzhBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_about"))
        val weixin: InfoView = findViewById(CPResourceUtil.getId("weixin"))
        val website: InfoView = findViewById(CPResourceUtil.getId("website"))
        val infoPhone: InfoView = findViewById(CPResourceUtil.getId("infoPhone"))
        val infoEmail: InfoView = findViewById(CPResourceUtil.getId("infoEmail"))
        val infoAddress: InfoView = findViewById(CPResourceUtil.getId("infoAddress"))
        val tvBq: TextView = findViewById(CPResourceUtil.getId("tvBq"))
        val ivLogo: ImageView = findViewById(CPResourceUtil.getId("iv1"))
        val ivWeixin: ImageView = findViewById(CPResourceUtil.getId("iv2"))
        weixin.setTitle("官方微信")
        weixin.setEdit(">")
        website.setTitle("官方网站")
        website.setEdit(">")
        infoPhone.setTitle("客服电话")
        infoEmail.setTitle("公司邮箱")
        infoAddress.setTitle("公司地址")

        // Every row gets the same white color resource, looked up by name through CPResourceUtil,
        // as are the layout and view ids.
        infoAddress.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        infoEmail.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        infoPhone.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        website.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        weixin.setColor(resources.getColor(CPResourceUtil.getColorId("white")))
        // Inside the callback, names such as phone, email, add and logo_s resolve against the
        // callback's receiver, not against this activity.
        UserRequest.getService(this@KyzhAboutActivity) {
            infoPhone.setInfo(phone)
            infoEmail.setInfo(email)
            infoAddress.setInfo(add)
            // The raw string keeps its line break, so banquan1 "A" and banquan2 "B" show as "A "
            // and " B" on two lines, with the trailing and leading spaces kept.
            tvBq.text = """${banquan1} 
 ${banquan2}"""
            ivLogo.loadImage(this@KyzhAboutActivity, logo_s)
            // the local view named weixin shadows the service property
            ivWeixin.loadImage(this@KyzhAboutActivity, this.weixin)
        }
    }
}
