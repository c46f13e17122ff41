package com.project.mengquan.androidbase.common.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * A list adapter that asks for the next page when the list is scrolled down to its end, as long
 * as load-more is enabled.
 */
public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private boolean enableLoadmore = false;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void initLoadMore(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires once, on the scroll step that reaches the end; at the end no further
                // downward steps arrive.
                if (dy > 0 && enableLoadmore && !recyclerView.canScrollVertically(1)
                        && BaseLoadMoreAdapter.this.onLoadMoreListener != null) {
                    BaseLoadMoreAdapter.this.onLoadMoreListener.onLoadMore();
                }
            }
        });
    }
}
