/*
 * Shows a paged feed of moments for the user's city, found through Baidu location, with
 * pull-to-refresh and load-more. loadData resets to page 1. If fine location is granted, it gets a
 * city, cached after the first fix, and calls requestData; otherwise it shows a prompt that asks
 * for the permission and reloads. requestData sends the page and city to the server, and showData
 * merges the page into dataList, decides whether more pages exist and swaps between a
 * recommendation footer and load-more. The activity is registered on EventBus from initView until
 * onDestroy, so moment deletions posted elsewhere remove the matching item here.
 */
package com.project.mengquan.androidbase.view.activity.moments;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.MomentsAdapter;
import com.project.mengquan.androidbase.common.eventBus.MomentDeleteEvent;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PagedResponse;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LocationService;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 同城圈
 */
public class SameCityCircleActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter, showData and deleteItem; cleared only when page 1 arrives.
     */
    private List<MomentsModel> dataList = new ArrayList<>();
    private MomentsAdapter adapter;
    /**
     * True only until the first request; later refreshes rely on the refresh layout's own
     * indicator instead of the loading dialog.
     */
    private boolean needLoading = true;
    private RefreshLayout refreshLayout;
    /**
     * Set from the last page's total; decides whether load-more stays enabled.
     */
    private Boolean canloadMore = true;
    /**
     * 1-based page number; raised before a load-more request and lowered again when that request
     * fails or returns no page, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Last location fix; once set, later reloads reuse its city without starting the location
     * service again.
     */
    private BDLocation location;
    private String city;


    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; onEvent only receives events while registered.
        EventBus.getDefault().register(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MomentsAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.iv_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 with RESULT_OK triggers a reload in onActivityResult.
                startActivityForResult(new Intent(getContext(), PublishActivity.class),
                        0);
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openGlobalSearch(getContext());
            }
        });
        //下拉刷新加载更多
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes through loadData, so it resets the page and checks the permission
                // again.
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number rises before the request, and requestData rolls it back if the
                // request fails.
                page++;
                requestData();
            }
        });
    }

    @Override
    protected void loadData() {
        // Reset first so that showData clears the list when the page-1 response arrives.
        page = 1;
        if (PermissionUtils.hasGrantedPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            showNoLocationView(false);
            initLocationOption();
        } else {
            showNoLocationView(true);
            // Without the permission no request is sent, so the refresh spinner is stopped here.
            refreshLayout.finishRefresh();
        }
    }

    private void showData(PagedResponse<MomentsModel> data) {
        if (page == 1) {
            dataList.clear();
        }
        dataList.addAll(data.data);
        // With a total of 25 and 20 items loaded, 25 > 20 keeps load-more on; after a second page
        // of 5, 25 > 25 is false, so load-more turns off and the footer appears.
        canloadMore = data.total > dataList.size();
        refreshLayout.setEnableLoadMore(canloadMore);
        //底部推荐
        if (!canloadMore) {
            // A fresh footer is inflated on every call that reaches the last page.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_same_city, null);
            adapter.setFooterView(view);
            view.findViewById(R.id.tv_find_more_friends).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getContext().startActivity(new Intent(getContext(), MyFindNewFriendsActivity.class));
                }
            });
        } else {
            adapter.setFooterView(null);
        }
        adapter.notifyDataSetChanged();
        // The empty view shows only when the merged list has no items.
        if (dataList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showNoLocationView(boolean isShow) {
        // The view may be missing from the layout, and the null checks make this method do nothing
        // then.
        View view = findViewById(R.id.view_no_location);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
            TextView tvRequestLocation = view.findViewById(R.id.tv_request_location);
            if (tvRequestLocation != null) {
                // The click listener is set again each time this runs; both callbacks reload
                // whether or not the permission was granted, and loadData checks it again.
                tvRequestLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionUtils.checkPermission(SameCityCircleActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.ACCESS_WIFI_STATE},
                                new PermissionUtils.OnPermissionRequestListener() {
                                    @Override
                                    public void onPermissionRequest(boolean grant, String permission) {
                                        loadData();
                                    }

                                    @Override
                                    public void onPermissionRequest(boolean grant, @NonNull String[] permissions, int[] grantResults) {
                                        loadData();
                                    }
                                });
                    }
                });
            }
        }
    }

    private void showEmptyView(boolean isShow) {
        View view = findViewById(R.id.view_empty);
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void initLocationOption() {
        // With a cached fix the location service is skipped.
        if (location == null) {
            LocationService locationService = new LocationService(getContext());
            locationService.start();
            locationService.registerListener(new BDAbstractLocationListener() {

                @Override
                public void onReceiveLocation(BDLocation location) {
                    SameCityCircleActivity.this.location = location;
                    // The listener removes itself and stops the service after the first fix, so
                    // that one fix is used for the rest of the activity's life.
                    locationService.unregisterListener(this);
                    locationService.stop();
                    city = SameCityCircleActivity.this.location.getCity();
                    requestData();
                }
            });
        } else {
            city = location.getCity();
            requestData();
        }
    }

    private void requestData() {
        // Only the first call shows the dialog, because the flag is cleared right after.
        if (needLoading) {
            showLoading("");
        }
        needLoading = false;
        NetSubscribe.getNearbyCircle(page, city,
                new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<PagedResponse<MomentsModel>>>() {
                    @Override
                    public void onSuccess(BaseResponse<PagedResponse<MomentsModel>> pagedResponseBaseResponse) {
                        hideLoading();
                        refreshLayout.finishRefresh();
                        // The same callback serves both refresh and load-more, so both indicators
                        // are finished whichever one started the request.
                        refreshLayout.finishLoadMore(true);
                        if (pagedResponseBaseResponse != null
                                && pagedResponseBaseResponse.getData() != null
                                && pagedResponseBaseResponse.getData().data != null) {
                            for (MomentsModel momentsModel : pagedResponseBaseResponse.getData().data) {
                                // Moments of type 4 get needFocus set and all others get it
                                // cleared before they reach the adapter.
                                if (momentsModel.moment_type == 4) {
                                    momentsModel.needFocus = true;
                                } else {
                                    momentsModel.needFocus = false;
                                }
                            }
                            showData(pagedResponseBaseResponse.getData());
                        } else {
                            // A null body or null page counts as no page, so the page number is
                            // rolled back as on failure.
                            page--;
                        }
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        hideLoading();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore(false);
                        showWarning(response.getMsg());
                        // Rolls back the increment made for load-more; on a page-1 refresh this
                        // takes page to 0 until the next loadData resets it.
                        page--;
                    }
                }));
    }

    public void deleteItem(Integer momentsId) {
        // Compares by int value, and only the first match is removed.
        for (MomentsModel data : dataList) {
            if (data.id == momentsId.intValue()) {
                dataList.remove(data);
                adapter.notifyDataSetChanged();
                // Leaving the for-each right after the removal keeps its iterator from stepping
                // over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(MomentDeleteEvent event) {
        deleteItem(event.id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A moment published from here shows at once: the list is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadData();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_same_city;
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }
}
