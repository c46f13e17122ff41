/*
 * Subclasses supply the row holder, the search call and what a tap opens, while the base keeps one
 * dataList that the adapter reads. doSearch replaces the list with the response's items and
 * toggles the empty view. clearResult empties the list and leaves the empty view as it is.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the global search that lists one kind of result. Nothing loads on creation; doSearch
 * fills the list with the results and clearResult empties it.
 */
public abstract class SearchResultListFragment<T> extends BaseFragment {

    private CommonRecyclerAdapter<T> adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    protected List<T> dataList = new ArrayList<>();

    protected abstract BaseViewHolder<T> getViewHolder();

    /** Opens the tapped result. */
    protected abstract void open(T item);

    protected abstract void search(String key, CallBackSub<PagedResponse<T>> callBack);

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        RecyclerView recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // getViewHolder is called once, while the view is being built.
        adapter = new CommonRecyclerAdapter<>(dataList, getViewHolder());
        // Reads dataList at tap time, so the opened item comes from the latest results.
        adapter.setOnItemClickListenr((view, position) -> open(dataList.get(position)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void doSearch(String key) {
        // Only the response's data list is used, and no further pages are requested.
        search(key, new CallBackSub<PagedResponse<T>>() {
            @Override
            public void onSuccess(PagedResponse<T> data) {
                // Old results are dropped even when the new response is empty: a null response or
                // null data leaves the list empty and shows the empty view.
                dataList.clear();
                if (data != null && data.data != null) {
                    dataList.addAll(data.data);
                }
                adapter.notifyDataSetChanged();
                if (dataList.isEmpty()) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }

            @Override
            public void onFailure(BaseResponse result) {
                // Keeps the base callback's failure handling, then shows the empty view.
                super.onFailure(result);
                showEmptyView();
            }
        });
    }

    @Override
    public void clearResult() {
        // The empty view is not touched here.
        dataList.clear();
        adapter.notifyDataSetChanged();
    }
}
