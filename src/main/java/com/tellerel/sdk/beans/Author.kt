/*
 * Holds four read-only values, each returned unchanged by its own getter.
 */
package com.tellerel.sdk.beans

data class Author(
        private val code: Int,
        private val url: String,
        private val app_android: String,
        private val pay: String
) {
    /**
     * The fields are private, so these getters don't clash with the accessors Kotlin would
     * generate.
     */
    fun getApp_android(): String {
        return app_android
    }

    fun getCode(): Int {
        return code
    }

    fun getPay(): String {
        return pay
    }

    fun getUrl(): String {
        return url
    }
}
