package com.tellerel.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Channel and author from the application's meta-data; a number there comes back as text.
 */
object ManifestUtil {
    private fun getMetaData(context: Context, key: String): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString() ?: ""

    fun getChannel(context: Context) = getMetaData(context, "KYZH_CHANNEL")
    fun getAuthor(context: Context) = getMetaData(context, "KYZH_AUTHOR")
}
