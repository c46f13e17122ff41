/*
 * Lets the user pick a region and returns it to the caller as the "value" extra, either the city
 * found by the device's location or a region chosen by drilling down through region lists.
 * loadData fetches the top-level regions into locations, the adapter's backing list. Tapping a
 * region with children opens MyChooseSubLocationActivity, and its chosen value is passed straight
 * on through onActivityResult. initView also checks the fine-location permission and starts a
 * location service whose first fix fills regionModel and the header label, and the title-bar right
 * button returns that city. regionModel is thus shared between the location callback and the
 * button handler.
 */
package com.project.mengquan.androidbase.view.activity.my;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.netease.nim.uikit.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.RegionModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LocationService;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.project.mengquan.androidbase.view.activity.my.location.MyChooseSubLocationActivity;
import com.project.mengquan.androidbase.view.viewholder.MyChooseLocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyChooseLocationActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<RegionModel> locations = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private TextView tvLocation;
    /**
     * Holds only the located city name; name_cn stays null until a fix arrives, and the title-bar
     * button checks for that.
     */
    private RegionModel regionModel = new RegionModel();
    /**
     * Created only inside the permission callback, so it is null before that runs; onDestroy
     * checks for this.
     */
    private LocationService locationService;

    @Override
    protected int getContentLayout() {
        return com.project.mengquan.androidbase.R.layout.activity_choose_location;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("设置地区");
        // The right title-bar view is shown and given a label and click handler here; it returns
        // the located city.
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_title_right)).setText("完成");
        findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a fix with a city has arrived, pressing the button shows a warning and
                // keeps the screen open.
                if (regionModel != null && regionModel.name_cn != null) {
                    String location = regionModel.name_cn;
                    Intent intent = new Intent();
                    intent.putExtra("value",location);
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    showWarning("获取定位信息失败");
                }
            }
        });
        recyclerView = findViewById(com.project.mengquan.androidbase.R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonRecyclerAdapter(locations,new MyChooseLocationViewHolder(getContext()));
        // Inflated against the RecyclerView for layout parameters but not attached, so the adapter
        // decides where the header sits.
        View header = LayoutInflater.from(getContext()).inflate(com.project.mengquan.androidbase.R.layout.view_header_choose_location,recyclerView,false);
        adapter.setHeaderView(header);
        // The label is taken from the header itself: once scrolled off, the header is no child of
        // the RecyclerView.
        tvLocation = header.findViewById(com.project.mengquan.androidbase.R.id.tv_location_value);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenr(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // The bound check ignores positions past the end of the region list, and rows
                // without children do nothing on tap.
                if (position < locations.size() && locations.get(position).has_child) {
                    String code = locations.get(position).code;
                    Intent intent = new Intent(getContext(),MyChooseSubLocationActivity.class);
                    intent.putExtra("code",code);
                    // REQUEST_CODE lets onActivityResult pick out the result coming back from the
                    // sub-level screen.
                    startActivityForResult(intent,REQUEST_CODE);
                }
            }
        });
        getLocation();
    }

    private void getLocation() {
        PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionUtils.OnPermissionRequestListener() {
            @Override
            public void onPermissionRequest(boolean hasChecked, String permission) {
                // The service is built and started inside this callback; hasChecked is not read
                // here.
                locationService = new LocationService(getContext());
                locationService.start();
                locationService.registerListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // Only the city is kept, and shown in the header's label.
                        regionModel.name_cn = bdLocation.getAddress().city;
                        tvLocation.setText(regionModel.name_cn == null ? "获取位置失败" : regionModel.name_cn);
                        // The listener removes itself and the service stops after the first fix,
                        // so the header label is set only once.
                        locationService.unregisterListener(this);
                        locationService.stop();
                    }
                });
            }

            // The multi-permission form of the callback has an empty body, as only one permission
            // is checked in getLocation.
            @Override
            public void onPermissionRequest(boolean hasChecked, @NonNull String[] permissions, int[] grantResults) {

            }
        });
    }

    @Override
    protected void loadData() {
        // A null code asks for the top level of regions, while the sub screen passes a parent
        // region's code instead.
        NetSubscribe.getRegions(null, new CallBackSub<List<RegionModel>>() {
            @Override
            public void onSuccess(List<RegionModel> regionModels) {
                // Cleared and refilled in place, since the adapter keeps its reference to this
                // list.
                locations.clear();
                locations.addAll(regionModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(BaseResponse response) {
                // The server's message from the failed reply is shown to the user.
                showWarning(response.getMsg());
            }
        });
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    /**
     * Request code for the sub-level picker, compared in onActivityResult.
     */
    private static int REQUEST_CODE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the sub screen ends this screen; leaving the sub screen with
        // back gives RESULT_CANCELED and keeps this list open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            Intent intent = new Intent();
            // The value is copied into a new intent, so the caller reads the same "value" key
            // whatever depth the region was picked at.
            intent.putExtra("value",data.getStringExtra("value"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * A fix that has not arrived yet is not waited for once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationService != null) {
            locationService.stop();
        }
    }

    @Override
    protected int getTopBackground() {
        return com.project.mengquan.androidbase.R.drawable.bg_common;
    }
}
