package com.tellerel.sdk.dialog

import android.view.View

/**
 * Empty handler: a tap on the image is consumed and does nothing.
 */
object OpenImageDialogGetView1 : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
