/*
 * Shows the pet-circle feed under a header of nearby avatars. initData first checks whether the
 * user follows anyone. If so, it shows the city entry and loads the followed feed (state 0); if
 * not, it shows the recommend views and loads the recommended feed (state 1). Both loaders share
 * page, state and dataList, and showData replaces or extends the list and turns load-more on or
 * off from last_page. Separately, requestData fetches avatars for city, which initLocationOption
 * fills from a single location fix when fine location is granted. Pull-to-refresh reruns initData,
 * and load-more advances page and calls the loader for the current state.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.model.FriendInfo;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.NearbyCircleAvatarsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LocationService;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.moments.SameCityCircleActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MomentsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<MomentsModel> dataList = new ArrayList<>();
    private MomentsAdapter adapter;
    private Boolean canloadMore = true;
    private RefreshLayout refreshLayout;
    private View headerView;
    private View cityView;
    private View rlRecommend;
    private View llRecommend;
    private int state = 0;//0:关注  1:推荐
    /**
     * One-based page of the current feed. It is raised before a load-more and lowered again when a
     * load fails or returns no body, so a retry asks for the same page.
     */
    private int page = 1;
    /**
     * The first location fix is cached, so later refreshes reuse its city without starting the
     * location service again.
     */
    private BDLocation location;
    private String city = null;

    @Override
    protected void initContentView() {
        super.initContentView();

        recyclerView = mRootLayout.findViewById(R.id.rcv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MomentsAdapter(dataList, getActivity().getParent());
        // Inflated with the list as parent, for layout params, but not attached; the adapter shows
        // it as its header row.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_city_circle, recyclerView, false);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        headerView.findViewById(R.id.view_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SameCityCircleActivity.class));
            }
        });
        cityView = headerView.findViewById(R.id.view_city);
        rlRecommend = headerView.findViewById(R.id.rl_recommend);
        llRecommend = headerView.findViewById(R.id.ll_recommend);
        refreshLayout = mRootLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh goes through initData, which resets page to 1 and may switch between
                // the followed and recommended feeds.
                initData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised first so the loader asks for the next page; both loaders undo
                // it when nothing is added.
                page++;
                if (state == 0 ) {
                    getRealData();
                } else {
                    getRecommendData();
                }
                // Each load-more also refetches the nearby avatars for the current city.
                requestData();
            }
        });
    }

    private void getRealData() {
        NetSubscribe.getPetCircle(page, (new OnSuccessAndFaultSub<BaseResponse<PagedResponse<MomentsModel>>>
                (new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {
            @Override
            public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                // A response without a body adds nothing and rolls the page back, though the
                // load-more indicator has already ended as a success.
                if (data != null && data.getData() != null && data.getData().data != null) {
                    for(MomentsModel model : data.getData().data) {
                        // In the followed feed only moment type 4 is flagged needFocus, while the
                        // recommended feed flags every item.
                        if (model.moment_type == 4)
                            model.needFocus = true;
                        else
                            model.needFocus = false;
                    }
                    showData(data.getData());
                } else {
                    page--;
                }
            }
            @Override
            public void onFailure(BaseResponse data) {
                MqToastHelper.showWarning(getContext(), data.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
                page--;
            }
        })));
    }

    private void getRecommendData() {
        NetSubscribe.getPetCircleRecommend(page, (new OnSuccessAndFaultSub<BaseResponse<PagedResponse<MomentsModel>>>
                (new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {
            @Override
            public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(true);
                if (data != null && data.getData() != null && data.getData().data != null) {
                    for(MomentsModel model : data.getData().data) {
                        // Every recommended item is flagged needFocus.
                        model.needFocus = true;
                    }
                    showData(data.getData());
                } else {
                    page--;
                }
            }
            @Override
            public void onFailure(BaseResponse data) {
                MqToastHelper.showToast(getActivity(), data.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
                page--;
            }
        })));
    }

    @Override
    protected void initData() {
        // Starting at page 1 makes the first showData replace the list instead of appending to it.
        page = 1;
        if (AppConfigLib.getUserInfo() != null) {
            NetSubscribe.getFocus(AppConfigLib.getUserInfo().id, new CallBackSub<PagedResponse<FriendInfo>>() {
                @Override
                public void onSuccess(PagedResponse<FriendInfo> data) {
                    // Following at least one user selects the followed feed; an empty or missing
                    // list selects recommendations.
                    if (data != null && data.data != null && data.data.size() > 0) {
                        cityView.setVisibility(View.VISIBLE);
                        rlRecommend.setVisibility(View.GONE);
                        llRecommend.setVisibility(View.GONE);
                        // Switching modes resets the page, so the new feed's first page replaces
                        // the old list.
                        if (state != 0) {
                            state = 0;
                            page = 1;
                        }
                        getRealData();
                    } else {
                        rlRecommend.setVisibility(View.VISIBLE);
                        llRecommend.setVisibility(View.VISIBLE);
                        cityView.setVisibility(View.GONE);
                        if (state != 1) {
                            state = 1;
                            page = 1;
                        }
                         getRecommendData();
                    }
                }
            });
        } else {
            // No feed request to end a pull-to-refresh, so it ends here.
            refreshLayout.finishRefresh();
        }
        // The avatar request does not wait for the feed. With permission it waits for a location
        // fix; without it, it is sent at once with the current city, which is null on the first
        // run.
        if (PermissionUtils.hasGrantedPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            initLocationOption();
        } else {
            requestData();
        }
    }

    private void showData(PagedResponse<MomentsModel> data) {
        // Page 1 replaces the list and later pages append to it. For example, with last_page 3,
        // page 2 keeps load-more on (3 <= 2 is false), and page 3 turns it off and adds the end
        // footer (3 <= 3).
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(data.data);
        canloadMore = !(data.last_page <= page);
        refreshLayout.setEnableLoadMore(canloadMore);
        if (!canloadMore) {
            adapter.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_comment, null));
        } else {
            // Removing the footer while more pages remain keeps the end marker off the screen
            // until the last page.
            adapter.setFooterView(null);
        }
        adapter.notifyDataSetChanged();
    }

    private void clearData() {
        dataList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_search_result;
    }

    //初始化定位参数
    private void initLocationOption() {
        // Only the first fix is used: the listener unregisters itself and stops the service, then
        // stores the location for later calls.
        if (location == null) {
            LocationService locationService = new LocationService(getContext());
            locationService.start();
            locationService.registerListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    location = bdLocation;
                    locationService.unregisterListener(this);
                    locationService.stop();
                    // The city is taken from this fix and passed to the avatar request right away.
                    city = location.getCity();
                    requestData();
                }
            });
        } else {
            city = location.getCity();
            requestData();
        }
    }

    private void requestData() {
        NetSubscribe.getNearbyCircleAvatars(city, (new OnSuccessAndFaultSub<BaseResponse<List<NearbyCircleAvatarsModel>>>
                (new OnSuccessAndFaultListener<BaseResponse<List<NearbyCircleAvatarsModel>>>() {
            @Override
            public void onSuccess(BaseResponse<List<NearbyCircleAvatarsModel>> data) {
                if (data != null && data.getData() != null && data.getData().size() > 0) {
                    ViewGroup imgHeadGroup = headerView.findViewById(R.id.img_head_group);
                    int length = data.getData().size();
                    // Avatars fill the slots in reverse. With 3 items, child 0 gets item 2 and
                    // child 2 gets item 0. getChildAt returns null past the last child, so extra
                    // items are skipped, and slots with no matching item keep their old image.
                    for (int i = 0; i < length; i++) {
                        ImageView view = (ImageView)imgHeadGroup.getChildAt(i);
                        if (view != null) {
                            if (data.getData().get(length - i - 1) != null)
                                view.setImageURI(Uri.parse(data.getData().get(length - i - 1).avatar + ""));
                        }
                    }
                }
            }
            @Override
            public void onFailure(BaseResponse data) {
                MqToastHelper.showWarning(getContext(), data.getMsg());
                // A failure also ends any running refresh or load-more, so the indicator does not
                // keep spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore(false);
            }
        })));
    }
}
