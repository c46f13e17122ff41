/*
 * One points record; created is kept as the server's text.
 */
package com.project.mengquan.androidbase.model.response;

/**
 * 积分记录
 */
public class PointModel {
    public String title;
    public int points;
    public String created;
}
