/*
 * Wrapper whose only field is an avatar string.
 */
package com.project.mengquan.androidbase.model;

/**
 * 同城圈头像
 */
public class NearbyCircleAvatarsModel {
    public String avatar;
}
