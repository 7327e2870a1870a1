package com.tellerel.sdk.dialog

/**
 * Closes the SDK's small dialogs when a screen pauses.
 */
object DialogUtils {
    fun dismissAll() {
        dismissLoadingDialog()
        dismissExceptionDialog()
    }
}
