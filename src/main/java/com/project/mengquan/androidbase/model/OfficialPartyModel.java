/*
 * Pairs a numeric id with a title. There are no other fields.
 */
package com.project.mengquan.androidbase.model;

/**
 * 官方活动（聚会页的标签）
 */
public class OfficialPartyModel {
    public int id;
    public String title;
}
