/*
 * Holds error texts for a missing platform app and an empty appid or login key.
 */
package com.tellerel.sdk.data

val appIsNotExist = "未安装平台应用,请先安装"
val appidIsEmpty = "appid为空,请先初始化"
val loginKeyIsEmpty = "loginkey为空,请先初始化"
