/*
 * Gives any screen the same paging flow as the activity variant, using a context, RecyclerView and
 * row holder from the caller and leaving the empty-state display to the subclass. init must run
 * first, because it builds the adapter over list and sets up load-more; loadData then fetches the
 * current page. Each successful request goes to showList, which merges the rows and decides
 * whether load-more stays on. Load-more is off while a next page is in flight.
 */
package com.project.mengquan.androidbase.common

import android.content.Context
import android.support.v7.widget.RecyclerView

import com.project.mengquan.androidbase.common.adapter.BaseLoadMoreAdapter
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter
import com.project.mengquan.androidbase.model.response.PagedResponse
import com.project.mengquan.androidbase.net.BaseResponse
import com.project.mengquan.androidbase.net.CallBackSub

/**
 * <pre>
 * desc   : 分页的 delegate
</pre> *
 */
abstract class SimplePagedListDelegate<T>(val context: Context, val recyclerView: RecyclerView, val viewHolder: BaseViewHolder<T>) {

    var list = ArrayList<T>()

    public var page = 1

    var adapter: CommonRecyclerAdapter<T>? = null
        private set

    /**
     * Clears the list, builds a fresh adapter and starts again from page 1.
     */
    fun init(){
        list.clear()
        page = 1
        adapter = CommonRecyclerAdapter(list, viewHolder)
        recyclerView.adapter = adapter
        adapter?.setEnableLoadmore(false)

        adapter?.initLoadMore(recyclerView, object :BaseLoadMoreAdapter.OnLoadMoreListener{
            override fun onLoadMore() {
                page += 1
                // Turned off during the request so that more scrolling does not fire duplicate
                // page requests; showList or onFailure turns it back on.
                adapter?.setEnableLoadmore(false)
                loadData(page, object : CallBackSub<PagedResponse<T>>(context) {
                    override fun onSuccess(data: PagedResponse<T>) {
                        showList(page, data)
                    }

                    // A page that failed is asked for again on the next scroll to the end.
                    override fun onFailure(baseResponse: BaseResponse<Any>) {
                        super.onFailure(baseResponse)
                        // Rolls page back so that the retried request uses the same page number.
                        page -= 1
                        // Needed because load-more was turned off before the request.
                        adapter?.setEnableLoadmore(true)
                    }
                })
            }
        })
    }

    fun loadData() {
        // Requests the current page (1 after init) without resetting it, so the list is cleared
        // only when page is 1.
        loadData(page, object : CallBackSub<PagedResponse<T>>(context) {
            override fun onSuccess(data: PagedResponse<T>) {
                showList(page, data)
            }

            override fun onFailure(baseResponse: BaseResponse<Any>) {
                // A failure here leaves the empty view as it was and leaves list unchanged.
                showError()
            }
        })
    }

    internal fun showList(page: Int, data: PagedResponse<T>) {

        if (page == 1) list.clear()
        list.addAll(data.data)
        // Load-more stays on only while the server total exceeds the rows held. With a total of 0
        // the list stays empty and showEmpty runs.
        adapter?.setEnableLoadmore(data.total > list.size)

        recyclerView.adapter?.notifyDataSetChanged()

        if (list.size > 0) {
            hideEmpty()
        } else {
            showEmpty()
        }

    }

    fun showError() {

    }

    abstract fun hideEmpty()

    abstract fun showEmpty()

    abstract fun loadData(page: Int, callBackSub: CallBackSub<PagedResponse<T>>)

}
