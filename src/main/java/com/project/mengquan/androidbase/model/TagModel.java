/*
 * Unlike TagDetailResponse, id and view_count here are boxed Integers and may be null.
 */
package com.project.mengquan.androidbase.model;

/**
 * 话题。新建话题时只填 title 作为请求体发送（字段均为引用类型，未填的不会被发送）。
 */
public class TagModel {
    public Integer id;
    public String title;
    public String avatar;
    public Integer view_count;
}
