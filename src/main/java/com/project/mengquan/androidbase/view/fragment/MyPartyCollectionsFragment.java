/*
 * Shows the user's collected parties as a paged list, handing list setup, paging and empty-state
 * switching to SimplePagedListDelegate. The fragment supplies the RecyclerView, a PartyViewholder
 * and a loadData override that fetches one page of collections. It also wires the delegate's
 * showEmpty and hideEmpty to its own empty view.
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

public class MyPartyCollectionsFragment extends BaseFragment {

    @Override
    protected void initContentView() {
        super.initContentView();
    }


    @Override
    protected void initData() {
        // All setup is skipped when there is no activity, so nothing loads in that case.
        if(getActivity() != null){
            SimplePagedListDelegate<PartyModel> delegate = new SimplePagedListDelegate<PartyModel>(
                    getActivity(),
                    (RecyclerView) mRootLayout.findViewById(R.id.recyclerView),
                    new PartyViewholder(getContext())
            ) {
                @Override
                public void loadData(int page, @NotNull CallBackSub<PagedResponse<PartyModel>> callBackSub) {
                    NetSubscribe.getPartyCollection(page, new CallBackSub<PagedResponse<PartyModel>>(MyPartyCollectionsFragment.this.getActivity()) {
                        @Override
                        public void onSuccess(PagedResponse<PartyModel> response) {
                            // The response is copied into a new PagedResponse that carries only
                            // current_page, total and data, and that copy is what goes to the
                            // delegate's callback.
                            PagedResponse result = new PagedResponse();
                            result.current_page = response.current_page;
                            result.total = response.total;
                            result.data = response.data;
                            callBackSub.onSuccess(result);
                        }
                    });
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
            // init runs before getAdapter is checked. The click listener and the first load are
            // attached only when init produced an adapter.
            delegate.init();
            if(delegate.getAdapter() != null){
                // The tapped position indexes the delegate's list, so the party id comes from that
                // list rather than from any field of this fragment.
                delegate.getAdapter().setOnItemClickListenr((view, position) -> Router.goPartyDetail(getContext(), delegate.getList().get(position).id));
                delegate.loadData();
            }
        }

    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_collection_party;
    }
}
