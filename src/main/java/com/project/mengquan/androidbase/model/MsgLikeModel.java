package com.project.mengquan.androidbase.model;

/**
 * 消息中心 - 收到的点赞
 */
public class MsgLikeModel {
    public UserInfo user;
    /**
     * What was liked: "moment", "feed" or "event"; a liked comment names the one it sits under.
     */
    public String target;
    public int target_id;
    /**
     * Set when the like was on a comment.
     */
    public Integer comment_id;
    public String created;
}
