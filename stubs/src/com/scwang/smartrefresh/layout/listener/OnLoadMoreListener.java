/*
 * Stand-in for SmartRefreshLayout's OnLoadMoreListener: called when the content is scrolled to
 * its end or pulled up past it (or SmartRefreshLayout.autoLoadMore() is called).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
