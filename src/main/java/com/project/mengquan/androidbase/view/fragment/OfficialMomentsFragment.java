/*
 * Shows the moments of an official party, with an optional link banner as the list header.
 * initContentView registers with EventBus, builds the adapter over the shared dataList and adds a
 * hidden header. initData then reveals the banner if a "link" argument exists and fetches the
 * moments for the "id" argument. A MomentDeleteEvent removes the matching moment from the list,
 * and onDestroy ends the subscription. initContentView must run first, because showLink and
 * showData use headerView and adapter.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfficialMomentsFragment extends BaseFragment {

    private MomentsAdapter adapter;
    private List<MomentsModel> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private View headerView;

    @Override
    protected void initData() {
        if(getArguments() != null){
            showLink((PartyModel.Link)getArguments().getSerializable("link"));
            // A missing "id" argument is sent as -1. Only success is handled here, and any
            // non-null data list, even an empty one, goes to showData.
            NetSubscribe.getOfficalPartyMoments(getArguments().getInt("id", -1), new CallBackSub<PagedResponse<MomentsModel>>(getActivity()) {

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
        // Inflated against the RecyclerView so it gets list layout params, but not attached to it,
        // since the adapter places the header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_banner_official_link, recyclerView, false);
        adapter.setHeaderView(headerView);
        // Stays hidden until showLink receives a non-null link, so a party without a link shows no
        // blank banner.
        headerView.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    private void showData(List<MomentsModel> models){
     hideEmptyView();
     dataList.clear();
     dataList.addAll(models);
     adapter.notifyDataSetChanged();
    }

    private void showLink(PartyModel.Link link){
        // A null link leaves the header hidden and sets no click handler.
        if(link != null){
            headerView.setVisibility(View.VISIBLE);
            ImageView convenientBanner = headerView.findViewById(R.id.convenientBanner);
            // The image URI comes from CommonUtils.getImgUri applied to link.image, and tapping
            // the banner opens link.link as a web page.
            convenientBanner.setImageURI(CommonUtils.getImgUri(link.image));
            convenientBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.goWebPage(getContext(), link.link);
                }
            });
        }
    }

    public void deleteItem(Integer moment_id) {
        for (MomentsModel moment : dataList) {
            if (moment.id == moment_id) {
                dataList.remove(moment);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent momentDeleteEvent) {
        // Deletion reuses deleteItem, which removes only the first moment with that id and stops,
        // so the for-each does not throw ConcurrentModificationException.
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
