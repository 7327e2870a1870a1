/*
 * A labelled row view with a title, an info value and an optional edit label, inflated from a
 * layout into this LinearLayout. The other two constructors delegate to the three-argument one. It
 * reads the InfoView styleable attributes into the fields, recycles the TypedArray, then calls
 * initView, which copies those fields into the inflated TextViews. Later setter calls change only
 * the TextViews, not the fields. The text color applies to the title and the info only; the edit
 * label keeps the color from its layout.
 */
package com.tellerel.sdk.ui.customs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

class InfoView : LinearLayout {
    private lateinit var tvTitle: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvEdit: TextView
    private var title: String = ""
    private var info: String = ""
    private var edit: String = ""
    /**
     * Replaced in the constructor; when the attribute is missing, the textColor_33 color resource
     * is used.
     */
    private var textColor: Int = 0
    /**
     * When false, the edit label is GONE, so it takes no space in the row.
     */
    private var editVisibility: Boolean = true

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attributes: AttributeSet) : this(
        context,
        attributes,
        0
    )

    constructor(
        context: Context,
        attributes: AttributeSet?,
        defStyle: Int
    ) : super(context, attributes, defStyle) {
        val styledAttributes =
            context.obtainStyledAttributes(attributes, CPResourceUtil.getStyleableIntArray("InfoView"))
        title = styledAttributes.getString(CPResourceUtil.getStyleableFieldId("InfoView_title"))
            ?: ""
        info = styledAttributes.getString(CPResourceUtil.getStyleableFieldId("InfoView_info")) ?: ""
        edit = styledAttributes.getString(CPResourceUtil.getStyleableFieldId("InfoView_edit")) ?: ""
        textColor = styledAttributes.getColor(
            CPResourceUtil.getStyleableFieldId("InfoView_textColor"),
            resources.getColor(CPResourceUtil.getColorId("textColor_33"))
        )
        editVisibility =
            styledAttributes.getBoolean(
                CPResourceUtil.getStyleableFieldId("InfoView_editVisibility"),
                true
            )
        // Recycled only after every attribute has been read into a field, since the TypedArray
        // must not be read after this call.
        styledAttributes.recycle()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(CPResourceUtil.getLayoutId("kyzh_info_view"), this, true)
        tvTitle = findViewById(CPResourceUtil.getId("infoTitle"))
        tvInfo = findViewById(CPResourceUtil.getId("infoInfo"))
        tvEdit = findViewById(CPResourceUtil.getId("infoEdit"))
        tvTitle.setTextColor(textColor)
        tvInfo.setTextColor(textColor)
        tvTitle.text = title
        tvInfo.text = info
        tvEdit.text = edit
        tvEdit.visibility = if (editVisibility) View.VISIBLE else View.GONE
    }


    fun setTitle(text: String) {
        tvTitle.text = text
    }

    fun setInfo(text: String) {
        tvInfo.text = text
    }

    fun setEdit(text: String) {
        tvEdit.text = text
    }

    /**
     * Updates only the views, so the textColor field keeps its attribute value.
     */
    fun setColor(textColor: Int) {
        tvTitle.setTextColor(textColor)
        tvInfo.setTextColor(textColor)
    }

    /**
     * Listens on the edit label only; onClick listens on the whole row.
     */
    fun onEditClick(v: (View) -> Unit) {
        tvEdit.setOnClickListener(v)
    }

    /**
     * Sets the listener on the row itself; the edit label handles its own clicks once onEditClick
     * gives it a listener.
     */
    fun onClick(v: (View) -> Unit) {
        setOnClickListener(v)
    }
}
