/*
 * Lists the moments liked by the user whose id is passed in the arguments. initData chooses the
 * empty-state wording by comparing that id with the logged-in user's id, then loads page 1 of that
 * user's likes. Results refill the shared dataList through showData, while an empty, null or
 * failed response shows the empty view. Unlike the article version, no row click handler is set,
 * and deleteItem lets callers remove a moment from the list by id.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyMomentsLikeFragment extends BaseFragment {

    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        if(getArguments() != null){
            // "id" defaults to -1 when absent and is boxed to Integer for the equals check below.
            Integer id = getArguments().getInt("id", -1);
            if(AppConfigLib.getUserInfo() != null && AppConfigLib.getUserInfo().id.equals(id)){
                ((TextView)findViewByIdFromFragment(R.id.tv_content)).setText("你还没有喜欢的内容哦~");
            } else{
                ((TextView)findViewByIdFromFragment(R.id.tv_content)).setText("TA还没有喜欢的内容哦~");
            }
            NetSubscribe.getMomentsLike(1, id, new CallBackSub<PagedResponse<MomentsModel>>() {

                @Override
                public void onSuccess(PagedResponse<MomentsModel> response) {
                    if (response != null && response.data != null && response.data.size() > 0) {
                        showData(response.data);
                    } else {
                        showEmptyView();
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // The server's message is shown as a warning toast before falling back to the
                    // empty view.
                    MqToastHelper.showWarning(getContext(), response.getMsg());
                    showEmptyView();
                }
            });
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MomentsAdapter(dataList, getActivity());
        recyclerView.setAdapter(adapter);
    }

    public void deleteItem(Integer momentId) {
        for (MomentsModel moment : dataList) {
            if (moment.id == momentId) {
                dataList.remove(moment);
                adapter.notifyDataSetChanged();
                // The loop must stop after remove, because iterating further would throw
                // ConcurrentModificationException. Only the first match is removed.
                break;
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_like;
    }

    private void showData(List<MomentsModel> models){
        hideEmptyView();
        dataList.clear();
        dataList.addAll(models);
        adapter.notifyDataSetChanged();
    }

}
