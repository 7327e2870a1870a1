/*
 * Shows a paged list of payment orders together with a total amount and an order count, fetched
 * through UserRequest.getPayHistory. onCreate inflates the layout by resource name, binds the
 * views, attaches the inner OrderAdapter and then requests page p. The request callback stores the
 * paging values and totals, writes both header texts and hands the order list to the adapter.
 * initData is a second route that takes the same values from KyzhPayHistoryViewModel's LiveData
 * instead.
 */
package com.tellerel.sdk.ui.usercenter.pay

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.Order
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.loadImage

class KyzhPayHistoryActivity : KyzhBaseActivity() {
    /**
     * Holds the orders from the latest callback; the adapter is given this same list reference.
     */
    private var beans: ArrayList<Order> = arrayListOf()
    /**
     * p is the page number passed to getPayHistory, starting at 1; p and max are both overwritten
     * with the callback's values.
     */
    private var p = 1
    private var max = 2

    /**
     * Mirror the header texts; num is stored already formatted, so a count of 5 becomes "共计5笔".
     */
    var money = ""
    var num = ""
    private lateinit var tvMoney: TextView
    private lateinit var tvNum: TextView

    private lateinit var srlRefresh: RelativeLayout
    private lateinit var rvPayHistory: ListView

    private var adapter: OrderAdapter? = null

    private lateinit var viewModel: KyzhPayHistoryViewModel

    private fun initData() {

        viewModel.refresh(this)

        viewModel.beans.observe(this, Observer { t ->
            if (t != null) {
                adapter?.setData(t)
            }
        })
        viewModel.money.observe(this, Observer {
            tvMoney.text = it.toString()
        })

        viewModel.num.observe(this, Observer {
            tvNum.text = it.toString()
        })


    }

    private fun initDataNew() {
        // The callback writes tvMoney and tvNum, so onCreate must bind those views before this
        // request is made.
        UserRequest.getPayHistory(this, p) { _num, _money, _p, _max, _beans ->
            p = _p
            max = _max
            money = _money
            num = "共计${_num}笔"
            beans = _beans
            tvMoney.text = _money
            tvNum.text = "共计${_num}笔"
            // setData replaces the adapter's list rather than appending, so each response shows
            // only its own page.
            adapter?.setData(beans)
        }
    }

    private fun initView() {
        adapter = OrderAdapter(this)
        rvPayHistory.adapter = adapter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_payhistory"))

        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(KyzhPayHistoryViewModel::class.java)
        tvMoney = findViewById(CPResourceUtil.getId("tv1"))
        tvNum = findViewById(CPResourceUtil.getId("tv2"))
        srlRefresh = findViewById(CPResourceUtil.getId("srlRefresh"))
        rvPayHistory = findViewById(CPResourceUtil.getId("rvPayHistory"))
        // initView must run before initDataNew so the adapter exists when the callback fires;
        // otherwise the safe call on adapter would skip and no rows would appear.
        initView()
        initDataNew()
    }


    inner class OrderAdapter(context: Context) : BaseAdapter() {
        private val mInflater: LayoutInflater
        var beans: ArrayList<Order>? = null

        inner class ViewHolder {
            lateinit var iv1: ImageView
            lateinit var tv1: TextView
            lateinit var tv2: TextView
            lateinit var tv3: TextView
            lateinit var tv4: TextView
        }

        init {
            mInflater = LayoutInflater.from(context)
        }

        /**
         * Returns 0 until setData supplies a list, so ListView asks for no rows while beans is
         * null.
         */
        override fun getCount(): Int = beans?.size ?: 0

        override fun getItem(position: Int): Order = beans!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val view: View
            val holder: ViewHolder
            // A recycled row keeps its ViewHolder in its tag, which avoids repeating the
            // findViewById lookups for every row.
            if (convertView == null) {
                // The row is inflated with no parent and is not attached; ListView attaches it
                // itself.
                view = mInflater.inflate(
                    CPResourceUtil.getLayoutId("kyzh_item_payhistory"),
                    null,
                    false
                )
                holder = ViewHolder()

                holder.iv1 = view.findViewById(CPResourceUtil.getId("iv1"))
                holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1"))
                holder.tv2 = view.findViewById(CPResourceUtil.getId("tv2"))
                holder.tv3 = view.findViewById(CPResourceUtil.getId("tv3"))
                holder.tv4 = view.findViewById(CPResourceUtil.getId("tv4"))

                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }

            // Each row shows the order's icon, payment method, amount, order time and status, in
            // that order.
            beans!![position].let { bean ->
                holder.iv1.loadImage(this@KyzhPayHistoryActivity, bean.icon)
                holder.tv1.text = bean.payment
                holder.tv2.text = bean.money
                holder.tv3.text = bean.order_time
                holder.tv4.text = bean.status
            }

            return view
        }

        fun setData(beans: ArrayList<Order>) {
            this.beans = beans
            notifyDataSetChanged()
        }
    }
}
