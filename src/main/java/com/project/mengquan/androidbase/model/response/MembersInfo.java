/*
 * Member-centre reply: the user, a points total, a level name, and check-in state with a day
 * count.
 */
package com.project.mengquan.androidbase.model.response;

import com.project.mengquan.androidbase.model.UserInfo;

/**
 * 会员中心信息
 */
public class MembersInfo {
    public UserInfo user;
    public int points;
    public String level_name;
    public boolean is_checkin;
    public int checkin_days;
}
