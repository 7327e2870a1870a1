package com.tellerel.sdk.utils

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Unix seconds as text.
 */
fun getTime() = (System.currentTimeMillis() / 1000).toString()

object TimeUtils {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /**
     * The file path behind a picked image; the uri's own path when the provider has no data column.
     */
    fun getRealPathFromURI(uri: Uri?, activity: Activity): String {
        if (uri == null) return ""
        activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0) ?: uri.path.orEmpty()
        }
        return uri.path.orEmpty()
    }

    fun returnTime() = getDateToString(System.currentTimeMillis())

    fun getDateToString(ms: Long): String = SimpleDateFormat(PATTERN).format(Date(ms))

    /**
     * The label to show above a message: its time, unless the previous message is less than
     * five minutes older (then null, and the two share one label).
     */
    fun getTimes(cur: String, prev: String?): String? {
        if (prev == null) return cur
        val format = SimpleDateFormat(PATTERN)
        return if (format.parse(cur).time - format.parse(prev).time >= 5 * 60 * 1000) cur else null
    }
}
