/*
 * Holds a read-only code, list and message; the fields are private so these hand-written getters
 * don't clash with the accessors Kotlin would generate.
 */
package com.tellerel.sdk.beans

data class AnnouncementBean(
        private val code: Int,
        private val data: List<Data>,
        private val message: String
) {
    fun getCode(): Int {
        return code
    }

    fun getData(): List<Data> {
        return data
    }

    fun getMessage(): String {
        return message
    }
}
