/*
 * is_official is an int flag, while is_favorite is a boolean. banners and share carry nested
 * display and sharing data.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

/**
 * 话题详情；is_official 为 1 表示官方话题
 */
public class TagDetailResponse {
    public int id;
    public String title;
    public String desc;
    public int view_count;
    public int favorites_count;
    public List<BannerModel> banners;
    public int is_official;
    public boolean is_favorite;
    public ShareModel share;
}
