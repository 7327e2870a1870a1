package com.tellerel.sdk.beans

data class AccountLogin(
        private val token: String,
        val idcard_verify: Int,
        private val user_name: String,
        private val passwd: String,
        private val uid: String
) {
    /**
     * Works only because token is private; a public val would clash.
     */
    fun getToken(): String {
        return token
    }
    fun getUid(): String { return uid }
    fun getUser_name(): String { return user_name }
    fun getPasswd(): String { return passwd }
}
