/*
 * Serializable user profile in which every field uses a boxed or reference type, so a value that
 * was never set stays null rather than 0 or false. Callers must check for null before unboxing any
 * of them. select alone has a default, false. The class holds both is_register and is_registered,
 * and share data and openids sit beside the profile counters.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public Integer id;
    public String avatar;
    public String name;
    public String mobile;
    public Integer gender;
    public String city;
    public String birthday;
    public String age;
    public Integer likes_count;
    public Boolean is_follower;
    public Boolean is_following;
    public Integer followers_count;
    public Integer followings_count;
    public Integer is_kol;
    public Integer hashtags_count;
    public Boolean bind_qq;
    public Boolean bind_wechat;
    public Boolean bind_weibo;
    public String qq_openid;
    public String wechat_openid;
    public String wechat_code;
    public Integer moments_count;
    public Integer pets_count;
    public Integer is_expert;
    public String no;
    public String qr_link;
    public ShareModel share;
    public String desc;
    public String slogan;
    public Boolean is_register;
    public Boolean is_registered;
    public Integer is_login;
    public String vip_type;
    public Boolean go_register;
    public String level;
    /**
     * The only field with an initializer.
     */
    public Boolean select = false;
    public String user_level_name;
    public Integer wifi_type;
    public String nim_accid;
    public String nim_token;
}
