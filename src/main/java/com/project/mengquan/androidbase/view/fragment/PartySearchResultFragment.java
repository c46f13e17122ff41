/*
 * Fills the three hooks of SearchResultListFragment for parties: PartyViewholder draws the rows,
 * NetSubscribe.doSearchPartyResult runs the search, and Router.goPartyDetail opens a tapped result
 * by its id.
 */
package com.project.mengquan.androidbase.view.fragment;

import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;

/**
 * Parties tab of the global search.
 */
public class PartySearchResultFragment extends SearchResultListFragment<PartyModel> {

    @Override
    protected BaseViewHolder<PartyModel> getViewHolder() {
        // Called when the base builds its adapter in initContentView.
        return new PartyViewholder(getContext());
    }

    @Override
    protected void open(PartyModel item) {
        // Uses the same route as a row tap on the 活动 tab.
        Router.goPartyDetail(getContext(), item.id);
    }

    @Override
    protected void search(String key, CallBackSub<PagedResponse<PartyModel>> callBack) {
        NetSubscribe.doSearchPartyResult(key, callBack);
    }
}
