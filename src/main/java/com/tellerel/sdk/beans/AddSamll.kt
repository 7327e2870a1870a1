package com.tellerel.sdk.beans

data class AddSamll(
        var code: Int,
        var message: String
)
