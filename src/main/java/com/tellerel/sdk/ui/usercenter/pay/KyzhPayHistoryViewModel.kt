/*
 * Holds the payment-history state for a screen as LiveData: page number, total amount, formatted
 * count and the accumulated orders. getData requests the current page and appends the results.
 * refresh first resets the page and clears the list, so loading starts over.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.http.request.UserRequest

class KyzhPayHistoryViewModel : ViewModel() {
    private var p = 1
    private var max = 2

    var money: MutableLiveData<String> = MutableLiveData()
    var num: MutableLiveData<String> = MutableLiveData()

    val beans: MutableLiveData<ArrayList<Order>> by lazy {
        MutableLiveData<ArrayList<Order>>()
    }

    fun getData(context: Activity) {
        UserRequest.getPayHistory(context, p) { _num, _money, _p, _max, _beans ->
            p = _p
            max = _max
            money.value = _money
            num.value = "共计${_num}笔"

            // Adds the new orders to the existing list and sets it again so observers are
            // notified. For example, 10 orders followed by another 10 gives 20 rows.
            beans.value = (beans.value ?: ArrayList()).apply { addAll(_beans) }
        }
    }

    fun refresh(context: Activity) {
        // Restarts loading from page 1; dropping the loaded pages lets page 1 start a new list.
        p = 1
        beans.value = null
        getData(context)
    }
}
