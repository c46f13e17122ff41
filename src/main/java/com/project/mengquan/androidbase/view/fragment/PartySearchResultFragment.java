package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.PartyViewholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Parties tab of the global search. Nothing loads on creation; doSearch fills the list with the
 * results and clearResult empties it.
 */
public class PartySearchResultFragment extends BaseFragment {

    private CommonRecyclerAdapter<PartyModel> adapter;
    private List<PartyModel> dataList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        RecyclerView recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<>(dataList, new PartyViewholder(getContext()));
        adapter.setOnItemClickListenr((view, position) -> Router.goPartyDetail(getContext(), dataList.get(position).id));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void doSearch(String key) {
        NetSubscribe.doSearchPartyResult(key, new CallBackSub<PagedResponse<PartyModel>>() {
            @Override
            public void onSuccess(PagedResponse<PartyModel> data) {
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
                super.onFailure(result);
                showEmptyView();
            }
        });
    }

    @Override
    public void clearResult() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }
}
