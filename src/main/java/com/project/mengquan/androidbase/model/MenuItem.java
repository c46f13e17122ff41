/*
 * Holds one entry's drawable resource id, title, url and optional Bundle. All are set through the
 * constructor but stay public and mutable.
 */
package com.project.mengquan.androidbase.model;

import android.os.Bundle;

/**
 * 侧边菜单的一项：图标、标题、跳转地址（路由路径或网页地址）及跳转参数（可为 null）
 */
public class MenuItem {
    public int iconRes;
    public String title;
    public String url;
    public Bundle bundle;

    public MenuItem(int iconRes, String title, String url, Bundle bundle) {
        this.iconRes = iconRes;
        this.title = title;
        this.url = url;
        this.bundle = bundle;
    }
}
