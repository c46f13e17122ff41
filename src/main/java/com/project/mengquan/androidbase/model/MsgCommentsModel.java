package com.project.mengquan.androidbase.model;

/**
 * 消息中心 - 收到的评论
 */
public class MsgCommentsModel {
    public UserInfo user;
    /**
     * The comment as plain text.
     */
    public String text;
    /**
     * What was commented on: "moment", "feed" or "event".
     */
    public String target;
    public int target_id;
    public String created;
}
