/*
 * Hands out prebuilt page views: each position adds its view to the container and returns that
 * view as the key, which isViewFromObject matches by identity.
 */
package com.tellerel.sdk.dialog.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * The emoji pages, one view each.
 */
class ExpressionPagerAdapter(private val views: ArrayList<View>) : PagerAdapter() {
    override fun getCount() = views.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }
}
