/*
 * Activity properties that return APP_ID and LOGIN_KEY from KyzhSpDatas; an empty value shows an
 * exception dialog on that activity and yields an empty string.
 */
package com.tellerel.sdk.data

import android.app.Activity
import com.tellerel.sdk.dialog.showExceptionDialog

val Activity.APPID: String
    get() = run {
        if (KyzhSpDatas.APP_ID.isEmpty()) {
            showExceptionDialog(this, appidIsEmpty) { }
            ""
        } else {
            KyzhSpDatas.APP_ID
        }
    }

val Activity.LOGIN_KEY: String
    get() = run {
        if (KyzhSpDatas.LOGIN_KEY.isEmpty()) {
            showExceptionDialog(this, loginKeyIsEmpty) { }
            ""
        } else {
            KyzhSpDatas.LOGIN_KEY
        }
    }
