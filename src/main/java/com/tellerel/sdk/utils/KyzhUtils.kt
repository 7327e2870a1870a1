/*
 * Shared helpers for toasts, views, hashing, request signing, encryption and building the API.
 * httpSign and aesEcb both read the login key from KyzhSpDatas, so it must be set before any
 * signed or encrypted request is built.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.res.Configuration
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.tellerel.sdk.KyzhApplication
import com.tellerel.sdk.data.KyzhSpDatas
import com.tellerel.sdk.http.KyzhApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Uses the application context, so callers need no activity.
 */
fun toast(msg: String) {
    Toast.makeText(KyzhApplication.instance(), msg, Toast.LENGTH_SHORT).show()
}

fun View.hide() {
    visibility = View.GONE
}

fun isPortrait(context: Activity) =
    context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun loadImage(view: ImageView, context: Activity, url: String) {
    Glide.with(context).load(url).into(view)
}

/**
 * Unix seconds as text.
 */
val time: String
    get() = getTime()

/**
 * Each digest byte becomes two lowercase hex digits, so byte 0x0a gives "0a" and the result is
 * always 32 characters.
 */
fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray())
    .joinToString("") { "%02x".format(it) }

/**
 * Request sign: md5 of the parts in order followed by the game's login key.
 */
fun httpSign(vararg parts: String) = md5(parts.joinToString("") + KyzhSpDatas.LOGIN_KEY)

/**
 * AES/ECB/PKCS5Padding, key = the first 16 characters of md5(login key), Base64 without line breaks.
 */
fun aesEcb(json: String): String {
    val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
    // The key is the first 16 hex characters of an md5 string, which makes 16 ASCII bytes and so a
    // 128-bit AES key.
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(md5(KyzhSpDatas.LOGIN_KEY).substring(0, 16).toByteArray(), "AES"))
    return Base64.encodeToString(cipher.doFinal(json.toByteArray()), Base64.NO_WRAP)
}

fun HttpQuery(): KyzhApi = Retrofit.Builder()
    .baseUrl(KyzhSpDatas.BASEURL.trimEnd('/') + "/")
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(KyzhApi::class.java)
