/*
 * Shows one emoji page as centered text cells, reading each cell's text by reflection from the
 * SmileUtils static field named by the item.
 */
package com.tellerel.sdk.dialog.adapter

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.tellerel.sdk.pulltorefresh.SmileUtils

/**
 * One emoji page. Items are SmileUtils field names (f1..f45); each cell shows that field's text.
 */
class ExpressionAdapter(context: Activity, textViewResourceId: Int, objects: List<String>) :
    ArrayAdapter<String>(context, textViewResourceId, objects) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView ?: TextView(context)
        // getField needs a public field of that name and throws NoSuchFieldException for an
        // unknown one; get(null) needs the field to be static.
        view.text = SmileUtils::class.java.getField(getItem(position)).get(null) as String
        view.gravity = Gravity.CENTER
        view.setPadding(0, 16, 0, 16)
        return view
    }
}
