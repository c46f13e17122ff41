/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface: the calls the app's screens make on
 * a refresh layout they hold by this type (listeners, load-more switch, ending the spinners).
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setEnableLoadMore(boolean enabled);

    void finishRefresh();

    void finishLoadMore();

    /**
     * Ends a load-more; success false means the page could not be fetched.
     */
    void finishLoadMore(boolean success);
}
