/*
 * Plain Activity base whose onCreate adds nothing beyond the platform default.
 */
package com.tellerel.sdk.base

import android.app.Activity
import android.os.Bundle

open class KyzhBaseCancelActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }



}
