/*
 * Shows the videos of an official party as a list of moments, loaded once for the "id" argument.
 * initContentView registers the fragment with EventBus and binds the adapter to the shared
 * dataList. initData then fetches the videos, and showData refills that list. Each
 * MomentDeleteEvent removes the moment with the event's id until onDestroy unregisters.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficialVideosFragment extends BaseFragment {

    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void initData() {
        if(getArguments() != null){
            // A missing "id" is sent as -1. A null response or null data list shows the empty
            // view, while an empty list still goes through showData and hides it.
            NetSubscribe.getOfficalPartyVideos(getArguments().getInt("id", -1), new CallBackSub<PagedResponse<MomentsModel>>(getActivity()) {

                @Override
                public void onSuccess(PagedResponse<MomentsModel> response) {
                    if (response != null && response.data != null) {
                        showData(response.data);
                    } else {
                        showEmptyView();
                    }
                }
            });
        }
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber is
        // registered twice, and this runs again each time the page's view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = mRootLayout.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MomentsAdapter(dataList, getActivity());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requires the adapter from initContentView. The list is refilled in place, so the adapter
     * keeps the same backing instance.
     */
    private void showData(List<MomentsModel> models){
     hideEmptyView();
     dataList.clear();
     dataList.addAll(models);
     adapter.notifyDataSetChanged();
    }


    public void deleteItem(Integer moment_id) {
        for (MomentsModel moment : dataList) {
            if (moment.id == moment_id) {
                dataList.remove(moment);
                adapter.notifyDataSetChanged();
                // Breaking right after remove avoids a ConcurrentModificationException from the
                // for-each, and only the first matching moment is removed.
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent momentDeleteEvent) {
        deleteItem(momentDeleteEvent.id);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
