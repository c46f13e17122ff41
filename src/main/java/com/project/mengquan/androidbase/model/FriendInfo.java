package com.project.mengquan.androidbase.model;

/**
 * 关注 / 粉丝 / 报名列表中的用户。继承 UserInfo，列表可直接并入 List<UserInfo>；
 * id、avatar、name、desc、is_following、is_follower 都来自 UserInfo。
 */
public class FriendInfo extends UserInfo {
}
