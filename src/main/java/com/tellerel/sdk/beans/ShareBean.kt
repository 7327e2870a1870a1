package com.tellerel.sdk.beans

/**
 * No defaults: all eight values must be passed to construct one.
 */
data class ShareBean(
    var coin: String,
    //邀请码
    var invite_code: String,
    //邀请链接
    var link: String,
    var num: String,
    //积分
    var points: String,
    //二维码下载链接
    var qrcode: String,
    //分享标题
    var title: String,
    //分享内容
    var content1: String
)
