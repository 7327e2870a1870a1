/*
 * A header bar with a title and a close button that finishes the Activity it sits in. The
 * three-argument constructor reads the TitleView styleable attributes, defaulting to white text
 * and the KyzhColorPrimary color. It then calls initView, which inflates the layout and applies
 * those values. The title can be replaced later through setText, which the browser screen uses to
 * show page titles.
 */
package com.tellerel.sdk.ui.customs

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

class TitleView : LinearLayout {
    private lateinit var close: ImageView
    private lateinit var title: TextView
    private var textColor = -1
    private var bgColor = -1
    private var closeVisibility = true
    private var text: String = ""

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
            context.obtainStyledAttributes(attributes, CPResourceUtil.getStyleableIntArray("TitleView"))
        text = styledAttributes.getString(CPResourceUtil.getStyleableFieldId("TitleView_title"))
            ?: ""
        textColor = styledAttributes.getColor(
            CPResourceUtil.getStyleableFieldId("TitleView_titleColor"),
            Color.WHITE
        )
        bgColor = styledAttributes.getColor(
            CPResourceUtil.getStyleableFieldId("TitleView_bgColor"),
            resources.getColor(CPResourceUtil.getColorId("KyzhColorPrimary"))
        )
        // Read from the attribute spelled TitleView_closeVisibilty; false hides the close button
        // with GONE, so it takes no space.
        closeVisibility =
            styledAttributes.getBoolean(
                CPResourceUtil.getStyleableFieldId("TitleView_closeVisibilty"),
                true
            )
        styledAttributes.recycle()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context)
            .inflate(CPResourceUtil.getLayoutId("kyzh_titleview"), this, true)
        close = findViewById(CPResourceUtil.getId("close"))
        title = findViewById(CPResourceUtil.getId("tvTitle"))
        // Closing the title bar closes the hosting screen
        close.setOnClickListener { (context as Activity).finish() }
        title.text = text
        close.visibility = if (closeVisibility) View.VISIBLE else View.GONE
        title.setTextColor(textColor)
        // The close icon is tinted with the title text color, so one attribute colors both.
        close.drawable.setTint(textColor)
    }

    /**
     * Changes only the TextView; the text field keeps the value read from the attributes.
     */
    fun setText(text: String) {
        title.text = text
    }
}
