/*
 * Shows a list of news items and opens a detail screen for the tapped one. onCreate gets a
 * KyzhNewsViewModel and finds the ListView, then initView attaches an empty NewsAdapter, sets the
 * click handler and calls the view model's getData. After that, initDataNews requests page p. Its
 * callback stores the returned page and max page, hands the list to the adapter and replaces the
 * activity's beans with it, so the click handler's position lookup in beans matches the rows the
 * adapter shows. ViewHolder tags let recycled rows skip repeated view lookups.
 */
package com.tellerel.sdk.ui.usercenter.news

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.tellerel.sdk.base.KyzhBaseActivity
import com.tellerel.sdk.beans.News
import com.tellerel.sdk.http.request.UserRequest
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.anko.AnkoInternals

import java.util.ArrayList

class KyzhNewsActivity : KyzhBaseActivity() {
    private lateinit var rvNews: ListView
    private var adapter: NewsAdapter? = null
    private var beans: ArrayList<News> = ArrayList()
    private fun initData() {
        viewModel.refresh(this)
        // Each emitted list is appended to the activity's beans, while the adapter is given only
        // that emitted list.
        viewModel.beans.observe(this, Observer {
            it?.let { list ->
                beans.addAll(list)
                adapter?.setData(list)
            }
        })
    }

    /**
     * Current page and last page. They start at 1 and 2 and are overwritten by the values the
     * getNews callback reports.
     */
    var p = 1
    var max = 2
    private fun initDataNews() {
        UserRequest.getNews(this, p) { page, maxPage, list ->
            p = page
            max = maxPage
            adapter?.setData(list)
            beans = list
        }
    }

    private lateinit var viewModel: KyzhNewsViewModel
    private fun initView() {
        adapter = NewsAdapter(this)
        rvNews.adapter = adapter
        rvNews.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                AnkoInternals.internalStartActivity(
                    this@KyzhNewsActivity,
                    KyzhNewsDetailActivity::class.java,
                    arrayOf("id" to beans[position].id)
                )
            }
        viewModel.getData(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_news"))
        // Must be assigned before initView, which calls viewModel.getData and would otherwise read
        // an uninitialized lateinit property.
        viewModel = ViewModelProvider(
            this, ViewModelProvider.NewInstanceFactory()
        ).get(KyzhNewsViewModel::class.java)
        rvNews = findViewById(CPResourceUtil.getId("rvNews"))
        initView()
        initDataNews()
    }

    inner class NewsAdapter(context: Context) : BaseAdapter() {

        private var mInflater: LayoutInflater? = null
        var beans: ArrayList<News>? = null
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = mInflater!!.inflate(CPResourceUtil.getLayoutId("kyzh_item_news"), null, false)
                holder = ViewHolder()
                holder.tvTitle = view.findViewById<TextView>(CPResourceUtil.getId("tvTitle"))!!
                holder.tvTime = view.findViewById<TextView>(CPResourceUtil.getId("tvTime"))!!
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            // getView is only asked for positions below getCount, which stays zero until setData
            // supplies a list, so beans is non-null here.
            val news = beans!![position]
            holder.tvTitle.text = news.title
            holder.tvTime.text = news.time
            return view
        }

        fun setData(beans: ArrayList<News>) {
            this.beans = beans
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (beans == null) 0 else beans!!.size
        }

        override fun getItem(position: Int): News {
            return beans!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder {
            lateinit var tvTitle: TextView
            lateinit var tvTime: TextView
        }

        init {
            mInflater = LayoutInflater.from(context)
        }
    }
}
