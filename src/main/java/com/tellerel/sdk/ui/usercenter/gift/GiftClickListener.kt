package com.tellerel.sdk.ui.usercenter.gift

import android.app.Activity
import android.view.View

import com.tellerel.sdk.beans.Gift
import com.tellerel.sdk.http.request.UserRequest

/**
 * Asks for the row's gift code (UserRequest shows it), then redraws the rows, as the home panel's
 * gift list does.
 */
class GiftClickListener(private val adapter: KyzhGiftActivity.GiftAdapter, private val gift: Gift) : View.OnClickListener {
    override fun onClick(v: View) {
        UserRequest.getGiftCode(v.context as Activity, gift.id)
        adapter.notifyDataSetChanged()
    }
}
