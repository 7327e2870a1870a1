/*
 * Keeps the SDK's settings and session values as properties of one singleton object, each read and
 * written through an APreference delegate built from a string key and a default value. Callers
 * simply get or set a property. Every key here is distinct, so each property has its own entry,
 * and any new property needs a key not yet used.
 */
package com.tellerel.sdk.data

import com.tellerel.sdk.utils.atools.APreference

object KyzhSpDatas {

    /**
     * Key "27" sits out of numeric order. Its default image address is on the same host as the
     * BASEURL default.
     */
    var USER_ICON by APreference("27","http://api.sdk-host.example/static/sdk/head.png")
    var floatViewShow by APreference("1", false) //浮当前窗口是否显示
    var APP_ID by APreference("2", "") //游戏APPid
    var LOGIN_KEY by APreference("3", "") //游戏loginkey
    var PAY_KEY by APreference("4", "") //游戏支付key
    var TOKEN by APreference("5", "") //游戏toker
    var IDCARD_VERIFY by APreference("6", false) //是否实名认证
    var CHANNEL_ID by APreference("7", "") //渠道号
    var ANDROID_ID by APreference("8", "") //Android ID
    var GUEST_USERNAME by APreference("9", "") //游客帐号
    var GUEST_PASSWORD by APreference("10", "") //游客密码
    var STATUS_BAR by APreference("11", 0) //状态栏高度
    var UID by APreference("12", "") //用户ID
    var isKeepLogin by APreference("13", false) //是否保存登陆
    /**
     * Carries the same meaning comment as IDCARD_VERIFY but uses key "14", so the two flags hold
     * independent values.
     */
    var showVerify by APreference("14", false) //是否实名认证
    var AUTHOR by APreference("15", "0")
    var BASEURL by APreference("16", "http://api.sdk-host.example")
    var USERNAME by APreference("17", "") //用户名
    var PASSWORD by APreference("18", "") //密码
    var PRE_TOKEN by APreference("19", "") //过期token
    var PACKAGE_NAME by APreference("20", "") //包名
    var VERSION by APreference("21", "V2.1.5") //sdk版本
    var screen by APreference("22", 0) //开启截屏判断
    /**
     * Unlike UID on key "12", this uses key "23" and defaults to "0" rather than an empty string,
     * so the two hold separate values.
     */
    var uid by APreference("23", "0") //uid
    var S_uid by APreference("24", "0") //游戏uid
    var sessionid by APreference("25", "0")
    var screenTjh by APreference("26", 0) //当前页面是否是新游首页
    var ADMIN_NAME by APreference("28", "") //管理员
    var VERIFY_NAME by APreference("29", "") //验证用户名
    var VERIFY_NUM by APreference("30", "") //验证码
    var LOGINWAY by APreference("31", "") //登陆方式
    var URIPATH by APreference("32", "")
    var ISMEMBER by APreference("33", "") //是否已加入群聊时使用  1：加入 0：没加入
    var ISJOINGROUP by APreference("34", "") //判断用户当前状态是否进入过群聊   0:未进入   1：已进入
    var GROUP_ID by APreference("35", "") //群id
    var KEFU_ID by APreference("36", "") //客服id
    var ANNOUNCEMENT by APreference("37", "0") //是否是初次进入公告
    var USER_NICKNAME by APreference("38", "0") //用户昵称
    var USE_HUANXIN by APreference("39", 0) // 0 不使用环信 1 使用环信
    var MSG_ID by APreference("40", "") // 群聊id
    var CAN_WRITE_EXTERNAL_STORAGE by APreference("41", true) //存储空间权限
    var CAN_RECORD_AUDIO by APreference("42", true) //录音权限
    var REDPOINTNUM by APreference("43", 0) //小红点数量
    var ANNOUNCECLICK by APreference("44", false) //是否准备点击公告
    var ANNOUNCESIZE by APreference("45", 0) //公告数量
    var FIRSTCLICKVIEW by APreference("46", false) //是否点击过全屏弹窗
    var HASNEW by APreference("47", false) //是否设置HASNEW
    /**
     * This is the only key that is not a bare number. Its default 0L is a Long literal, unlike the
     * Int 0 defaults used by STATUS_BAR and REDPOINTNUM.
     */
    var AUTH_INTERVAL by APreference("sdk_auth_interval_48", 0L)//两次请求认证接口的时间间隔
}
