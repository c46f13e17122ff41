package com.project.mengquan.androidbase.model;

/**
 * 消息中心 - @我
 */
public class MsgAtModel {
    public UserInfo user;
    /**
     * The moment or comment that mentions the user, as plain text.
     */
    public String text;
    /**
     * Where the mention is: "moment", "feed" or "event".
     */
    public String target;
    public int target_id;
    public String created;
}
