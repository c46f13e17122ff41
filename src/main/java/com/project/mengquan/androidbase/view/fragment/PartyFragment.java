/*
 * Paging, the empty state and the adapter all sit in an anonymous SimplePagedListDelegate. Its
 * loadData fetches a page through NetSubscribe.getPartyList, and its empty hooks map to the
 * fragment's own empty view. initData builds the delegate, sets the row click and then starts the
 * first load.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.SimplePagedListDelegate;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;

import org.jetbrains.annotations.NotNull;

/**
 * The 活动 tab of the party page: all parties, page by page through SimplePagedListDelegate. A
 * row opens the party's web page.
 */
public class PartyFragment extends BaseFragment {

    @Override
    protected void initData() {
        // Without an attached activity, nothing is built and nothing loads.
        if (getActivity() != null) {
            SimplePagedListDelegate<PartyModel> delegate = new SimplePagedListDelegate<PartyModel>(
                    getActivity(),
                    (RecyclerView) mRootLayout.findViewById(R.id.recyclerView),
                    new PartyViewholder(getContext())
            ) {
                @Override
                public void loadData(int page, @NotNull CallBackSub<PagedResponse<PartyModel>> callBackSub) {
                    NetSubscribe.getPartyList(page, callBackSub);
                }

                @Override
                public void showEmpty() {
                    showEmptyView();
                }

                @Override
                public void hideEmpty() {
                    hideEmptyView();
                }
            };
            delegate.init();
            // The click listener and the first load are set up only when the delegate has an
            // adapter after init; otherwise the list stays unloaded.
            if (delegate.getAdapter() != null) {
                // Looks up the party by position in delegate.getList() at tap time and opens it by
                // its id.
                delegate.getAdapter().setOnItemClickListenr((view, position) -> Router.goPartyDetail(getContext(), delegate.getList().get(position).id));
                delegate.loadData();
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_party;
    }
}
