/*
 * Shows or hides the soft keyboard for one EditText through the activity's InputMethodManager.
 */
package com.tellerel.sdk.pulltorefresh

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {
    fun hideKeyBoard(context: Activity, edit: EditText) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edit.windowToken, 0)
    }

    fun showKeyBoard(context: Activity, edit: EditText) {
        // Focus comes first, since the input method shows only for a focused view.
        edit.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
    }
}
