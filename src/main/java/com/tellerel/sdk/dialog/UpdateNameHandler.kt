/*
 * Opens a rename dialog for one small-account row: save is handed to UpdateNameClickListener
 * together with the name field and a shared reference to the dialog, and cancel dismisses it.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ListAdapter
import com.tellerel.sdk.beans.SmallBeanItem
import com.tellerel.sdk.utils.CPResourceUtil
import kotlin.jvm.internal.Ref

/**
 * What the rename chain needs of a small-account list (AdapterChooseAccount, AdapterManager).
 */
interface SmallAccountAdapter : ListAdapter {
    /**
     * The activity that hosts the rename dialog.
     */
    val mContext: Activity
    fun setData(beans: ArrayList<SmallBeanItem>)
    fun notifyDataSetChanged()
}

/**
 * A row's rename button: opens the rename dialog, whose save button is UpdateNameClickListener.
 */
class UpdateNameHandler(val adapter: SmallAccountAdapter, val item: SmallBeanItem) : View.OnClickListener {
    override fun onClick(v: View) {
        val view = View.inflate(adapter.mContext, CPResourceUtil.getLayoutId("bjkyzh_act_small_dialog_update"), null)
        // The Ref is created empty and filled after show(), so both button listeners can reach the
        // dialog; they only read it on click, after it is set.
        val dialog = Ref.ObjectRef<AlertDialog>()
        view.findViewById<Button>(CPResourceUtil.getId("btn_bc")).setOnClickListener(
            UpdateNameClickListener(this, view.findViewById(CPResourceUtil.getId("et_userName")), dialog)
        )
        view.findViewById<Button>(CPResourceUtil.getId("btn_qx")).setOnClickListener { dialog.element.dismiss() }
        dialog.element = AlertDialog.Builder(adapter.mContext, CPResourceUtil.getStyleId("kyzhLoadingDialog"))
            .setView(view)
            .show()
    }
}
