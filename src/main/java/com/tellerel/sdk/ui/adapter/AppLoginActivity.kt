/*
 * An activity whose onCreate only calls the base class and sets no content view.
 */
package com.tellerel.sdk.ui.adapter

import android.app.Activity
import android.os.Bundle

class AppLoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
