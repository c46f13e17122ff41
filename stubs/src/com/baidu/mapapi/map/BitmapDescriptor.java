/*
 * Stand-in for Baidu map's BitmapDescriptor: a marker's picture, a drawable resource read when
 * the map draws it.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
