/*
 * One leaderboard entry pairing a rank and points with its user.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 排行
 */
public class RankModel {
    public int rank;
    public int points;
    public UserInfo user;
}
