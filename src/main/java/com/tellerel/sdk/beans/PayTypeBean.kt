/*
 * Holds one integer value per payment option named by its three fields.
 */
package com.tellerel.sdk.beans

data class PayTypeBean(
    val weixin: Int,
    val weixinTop: Int,
    val alipay: Int
)
