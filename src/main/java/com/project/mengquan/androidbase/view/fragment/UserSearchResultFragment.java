/*
 * Supplies what SearchResultListFragment needs for the users tab: the row holder, what a tapped
 * result opens, and the network call that fetches a page of matching users for a keyword.
 */
package com.project.mengquan.androidbase.view.fragment;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.FriendViewHolder;

/**
 * Users tab of the global search.
 */
public class UserSearchResultFragment extends SearchResultListFragment<UserInfo> {

    @Override
    protected BaseViewHolder<UserInfo> getViewHolder() {
        return new FriendViewHolder(getContext());
    }

    @Override
    protected void open(UserInfo item) {
        // Opens the tapped user's home page, keyed by the user's id.
        Router.goUserHome(getContext(), item.id);
    }

    @Override
    protected void search(String key, CallBackSub<PagedResponse<UserInfo>> callBack) {
        // The keyword is passed through as given, and the paged result comes back through the
        // callBack.
        NetSubscribe.doSearchUser(key, callBack);
    }
}
