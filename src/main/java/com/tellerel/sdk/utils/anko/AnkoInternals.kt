/*
 * Starts an activity with key-value extras, and each value is put in as its toString text, so the
 * receiving screen must read them as strings.
 */
package com.tellerel.sdk.utils.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

object AnkoInternals {
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        params.forEach { (key, value) -> intent.putExtra(key, value?.toString()) }
        ctx.startActivity(intent)
    }
}
