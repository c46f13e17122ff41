/*
 * Holds a city, a district and a coordinate pair. It is Serializable, so it can travel in a Bundle
 * or an Intent extra.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

/**
 * 位置：发布动态时作为 address 发送，也随 MomentsModel 返回
 */
public class LocationModel implements Serializable {
    public String city;
    public String district;
    public double latitude;
    public double longitude;

    /**
     * Leaves city and district null and both coordinates at 0.0.
     */
    public LocationModel() {
    }

    public LocationModel(String city, String district, double latitude, double longitude) {
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
