/*
 * Receiver-style shortcuts that forward to the top-level md5 and loadImage helpers.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.widget.ImageView

fun String.md5() = md5(this)

fun ImageView.loadImage(context: Activity, url: String) = loadImage(this, context, url)
