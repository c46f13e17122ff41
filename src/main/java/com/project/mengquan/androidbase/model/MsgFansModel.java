/*
 * Pairs the following user with the created value, which is kept as an unparsed string.
 */
package com.project.mengquan.androidbase.model;

/**
 * 消息中心 - 新增粉丝
 */
public class MsgFansModel {
    public UserInfo user;
    public String created;
}
