/*
 * Stand-in for Baidu map's OverlayOptions: something BaiduMap.addOverlay puts on the map
 * (here only MarkerOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
