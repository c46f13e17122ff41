/*
 * Shows a map zoomed to level 16 and, when the intent carries both "latitude" and "longitude",
 * centres it on that point and places a marker there. The MapView lifecycle is forwarded from the
 * activity's onResume, onPause and onDestroy.
 */
package com.project.mengquan.androidbase.view.activity;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;

public class MapActivity extends BaseActivity {
    private MapView mMapView = null;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_map;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("地图");
        mMapView = findViewById(R.id.bmapView);
    }

    @Override
    protected void loadData() {
        //地图初始化
        //设置缩放比例
        MapStatus.Builder builder = new MapStatus.Builder();
        // The zoom is applied first, so the later update only moves the centre and keeps this zoom
        // level.
        builder.zoom(16.0f);
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


        // -1 is the default when an extra is absent; the map is centred and marked only when
        // neither value equals -1, otherwise only the zoom is applied.
        double latitude = getIntent().getDoubleExtra("latitude", -1);
        double longitude = getIntent().getDoubleExtra("longitude", -1);
        if (latitude != -1 && longitude != -1) {
            LatLng cenpt = new LatLng(latitude, longitude);
            //地图移动到该点
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
            // The marker uses the same point the map was centred on.
            mMapView.getMap().setMapStatus(u);

            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_openmap_focuse_mark);
            //构建MarkerOption，用于在地图上添加Marker
            MarkerOptions option = new MarkerOptions()
                    .position(cenpt)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mMapView.getMap().addOverlay(option);
        }

    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
}
