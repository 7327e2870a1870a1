/*
 * Hands a refreshed account list to the adapter three owner links up, replacing its data and
 * redrawing it.
 */
package com.tellerel.sdk.dialog

import com.tellerel.sdk.beans.SmallBeanItem

class SmallListCallback(val owner: UpdateNameCallback) : (ArrayList<SmallBeanItem>) -> Unit {
    override fun invoke(smallBeanItems: ArrayList<SmallBeanItem>) {
        owner.owner.owner.owner.setData(smallBeanItems)
        owner.owner.owner.owner.notifyDataSetChanged()
    }
}
