package com.tellerel.sdk.beans

/**
 * Both fields are private, so only these getters expose them.
 */
data class AppName(
        private val app_name: String,
        private val id: String
) {
    fun getApp_name(): String {
        return app_name
    }

    fun getId(): String {
        return id
    }
}
