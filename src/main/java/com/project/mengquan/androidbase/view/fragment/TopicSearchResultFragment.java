/*
 * Topic version of SearchResultListFragment: TopicViewHolder draws the rows,
 * NetSubscribe.doSearchTopic runs the search, and Router.goTopic opens a tapped topic by its id.
 */
package com.project.mengquan.androidbase.view.fragment;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

/**
 * Topics tab of the global search.
 */
public class TopicSearchResultFragment extends SearchResultListFragment<TagModel> {

    @Override
    protected BaseViewHolder<TagModel> getViewHolder() {
        return new TopicViewHolder(getContext());
    }

    @Override
    protected void open(TagModel item) {
        // The item is looked up by position in the base's dataList at tap time.
        Router.goTopic(getContext(), item.id);
    }

    @Override
    protected void search(String key, CallBackSub<PagedResponse<TagModel>> callBack) {
        NetSubscribe.doSearchTopic(key, callBack);
    }
}
