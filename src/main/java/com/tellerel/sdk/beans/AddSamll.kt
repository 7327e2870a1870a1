package com.tellerel.sdk.beans

data class AddSamll(
        private var code: Int,
        private var message: String
) {

    fun getCode(): Int {
        return code
    }

    fun getMessage(): String {
        return message
    }

    /**
     * Setters change equals and hashCode, so don't mutate while hashed.
     */
    fun setCode(code: Int) {
        this.code = code
    }

    fun setMessage(message: String) {
        this.message = message
    }
}
