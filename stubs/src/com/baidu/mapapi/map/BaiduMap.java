/*
 * Stand-in for Baidu map's BaiduMap: the state of a MapView (centre, zoom, markers). Changes
 * redraw the view. The map starts at People's Square, Shanghai, zoom 12.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView mMapView;
    LatLng center = new LatLng(31.2304, 121.4737);
    float zoom = 12f;
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        mMapView.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions && ((MarkerOptions) options).position != null) {
            markers.add((MarkerOptions) options);
            mMapView.invalidate();
        }
    }
}
