/*
 * Shows the moments that match a search string in a vertical list, and opens a moment's detail
 * page when a row is tapped. doSearch sends the request, and its callback either refills the
 * shared dataList through showData or switches to the empty view. clearResult and deleteItem
 * change that same list in place. The adapter wraps dataList itself, so every change to the list
 * is followed by a notify call to keep the rows in step. initContentView must have built the
 * adapter before any search result or deletion arrives.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MomentsSearchResultFragment extends BaseFragment {

    private MomentsAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<MomentsModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private String searchStr;
    @Override
    protected void initData() {
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MomentsAdapter(dataList, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new MomentsAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // Skips a tap that arrives after the fragment has detached, when there is no
                // activity to start the detail screen from.
                if (getActivity() != null) {
                    int moment_id = dataList.get(position).id;
                    Router.goMomentDetail(getContext(),moment_id);
                }
            }
        });
    }

    public void deleteItem(Integer momentId) {
        for (MomentsModel moment : dataList) {
            if (moment.id == momentId) {
                dataList.remove(moment);
                adapter.notifyDataSetChanged();
                // Stopping right after remove is required, because continuing the for-each over a
                // list that was just changed would throw ConcurrentModificationException. Only the
                // first moment with a matching id is removed.
                break;
            }
        }
    }

    @Override
    public void doSearch(String searchStr) {
        this.searchStr = searchStr;
        NetSubscribe.doSearchMomentsResult(searchStr, new CallBackSub<PagedResponse<MomentsModel>>() {

            @Override
            public void onSuccess(PagedResponse<MomentsModel> response) {
                // A null response, null data and a zero-length list are all treated as no results
                // and switch to the empty view.
                if (response != null && response.data != null && response.data.size() > 0) {
                    showData(response.data);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onFailure(BaseResponse response) {
                super.onFailure(response);
                showEmptyView();
            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    private void showData(List<MomentsModel> models){
     hideEmptyView();
     dataList.clear();
     dataList.addAll(models);
     adapter.notifyDataSetChanged();
    }

    private void doLikeAndUnLike(final int position){
        // A position at or past the end is ignored. For example, position 5 with 5 items returns
        // without sending a request.
        if(position >= dataList.size()) return;
        MomentsModel momentsModel = dataList.get(position);
        int momentId = momentsModel.id;
        // An id of -1 is treated as no valid moment, and nothing is sent.
        if(momentId != -1){
            // The current is_like picks the direction: a liked moment gets an unlike request, and
            // any other gets a like request.
            if(momentsModel.is_like){
                NetSubscribe.doMomentsUnLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if(response != null && response.getData() != null){
                            // The like state and count returned by the server overwrite the local
                            // values instead of being toggled locally, so the row shows what the
                            // server recorded.
                            dataList.get(position).is_like = response.getData().is_like;
                            dataList.get(position).likes_count = response.getData().likes_count;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            } else{
                NetSubscribe.doMomentsLike(momentId, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                    @Override
                    public void onSuccess(BaseResponse<MomentsModel> response) {
                        if(response != null && response.getData() != null){
                            dataList.get(position).is_like = response.getData().is_like;
                            dataList.get(position).likes_count = response.getData().likes_count;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        MqToastHelper.showWarning(getContext(), response.getMsg());
                    }
                }));
            }
        }
    }

    @Override
    public void clearResult() {
        // Empties the shared list and redraws, so no rows from the previous query stay on screen.
        dataList.clear();
        adapter.notifyDataSetChanged();
    }
}
