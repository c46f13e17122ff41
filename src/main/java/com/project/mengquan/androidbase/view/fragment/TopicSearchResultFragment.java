package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.TagModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.viewholder.TopicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Topics tab of the global search. Nothing loads on creation; doSearch fills the list with the
 * results and clearResult empties it.
 */
public class TopicSearchResultFragment extends BaseFragment {

    private CommonRecyclerAdapter<TagModel> adapter;
    private List<TagModel> dataList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        RecyclerView recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonRecyclerAdapter<>(dataList, new TopicViewHolder(getContext()));
        adapter.setOnItemClickListenr((view, position) -> Router.goTopic(getContext(), dataList.get(position).id));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void doSearch(String key) {
        NetSubscribe.doSearchTopic(key, new CallBackSub<PagedResponse<TagModel>>() {
            @Override
            public void onSuccess(PagedResponse<TagModel> data) {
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
