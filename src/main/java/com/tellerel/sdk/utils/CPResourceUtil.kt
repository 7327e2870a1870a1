package com.tellerel.sdk.utils

import com.tellerel.sdk.KyzhApplication

/**
 * Resource ids looked up by name in the app's package, so the SDK code needs no R of its own.
 */
object CPResourceUtil {
    private fun getResId(name: String, type: String): Int {
        val context = KyzhApplication.instance()
        return context.resources.getIdentifier(name, type, context.packageName)
    }

    fun getLayoutId(name: String) = getResId(name, "layout")
    fun getId(name: String) = getResId(name, "id")
    fun getDrawableId(name: String) = getResId(name, "drawable")
    fun getColorId(name: String) = getResId(name, "color")
    fun getStyleId(name: String) = getResId(name, "style")

    private fun getStyleable(name: String) =
        Class.forName(KyzhApplication.instance().packageName + ".R\$styleable").getField(name).get(null)

    fun getStyleableIntArray(name: String) = getStyleable(name) as IntArray
    fun getStyleableFieldId(name: String) = getStyleable(name) as Int
}
