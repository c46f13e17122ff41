/*
 * Drives an activity that shows a paged list in a RecyclerView, while subclasses supply the row
 * holder and the request for each page. initView binds an adapter to list and registers a
 * load-more listener that raises page and asks for the next page. loadData() resets page to 1 and
 * asks for the first page. Both requests end in showList, which replaces or extends list, keeps
 * load-more on only while rows remain, and switches between the list and the empty view.
 */
package com.project.mengquan.androidbase.common

import android.support.v7.widget.RecyclerView
import android.view.View

import com.project.mengquan.androidbase.R
import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub

/**
 * <pre>
 * desc   : 上拉刷新列表
 * withInfo   : 基础的activity
</pre> *
 */
abstract class SimplePagedListActivity<T>  : SimpleBaseActivity() {

    /**
     * Holds the rows from every page loaded so far; showList clears it on page 1 and appends to it
     * on later pages.
     */
    var list = ArrayList<T>()

    public var page = 1

    var adapter: CommonRecyclerAdapter<T>? = null
        private set

    override fun initView() {
        adapter = CommonRecyclerAdapter(list, getViewHolder())
        // The layout from getContentLayout must hold a RecyclerView with id recyclerview, or this
        // cast throws.
        val recyclerview = findViewById<View>(R.id.recyclerview) as RecyclerView
        recyclerview.adapter = adapter
        // Load-more stays off until showList learns that more rows remain on the server.
        adapter?.setEnableLoadmore(false)

        adapter?.initLoadMore(findViewById<View>(R.id.recyclerview) as RecyclerView, object : BaseLoadMoreAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                page += 1
                loadData(page, object : CallBackSub<PagedResponse<T>>(context) {
                    override fun onSuccess(data: PagedResponse<T>) {
                        showList(page, data)
                    }
                })
            }

        })
    }

    override fun onResume() {
        if (needResumeRefresh()) {
            // needResumeRefresh returns false here, so resuming does not reload the list.
            loadData()
        }
        super.onResume()
    }

    override fun loadData() {
        page = 1
        adapter?.setEnableLoadmore(false)
        loadData(page, object : CallBackSub<PagedResponse<T>>(this) {
            override fun onSuccess(data: PagedResponse<T>) {
                showList(page, data)
            }

            override fun onFailure(baseResponse: BaseResponse<Any>) {
                showError()
                // A failed first-page request shows the empty view even when rows from earlier
                // loads are still in list.
                showEmptyView()
            }
        })
    }

    protected fun needResumeRefresh() : Boolean{
        return false
    }

    internal fun showList(page: Int, data: PagedResponse<T>) {

        if (page == 1) list.clear()
        list.addAll(data.data)
        // For example, with total 25 and pages of 10, 10 and 5, the list holds 25 after the third
        // page, so 25 > 25 is false and load-more turns off.
        adapter?.setEnableLoadmore(data.total > list.size)

        val listView = findViewById<View>(R.id.recyclerview) as RecyclerView
        listView.adapter?.notifyDataSetChanged()

        if (list.size > 0) {
            hideEmptyView()
        } else {
            showEmptyView()
        }
    }

    internal fun showError() {

    }

    override fun getContentLayout(): Int {
        return R.layout.layout_recyclerview
    }

    override fun getFullBackground(): Int {
        return R.drawable.bg_common
    }

    fun hideEmptyView(){
        // The safe call skips the change when the layout has no llNoContent view.
        val emptyView = findViewById<View>(R.id.llNoContent)
        emptyView?.visibility = View.GONE
    }

    fun showEmptyView(){
        val emptyView = findViewById<View>(R.id.llNoContent)
        emptyView?.visibility = View.VISIBLE
    }

    abstract fun getViewHolder(): BaseViewHolder<T>?

    abstract fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<T>>)

}
