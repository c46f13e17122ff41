/*
 * Returns the new like state together with the count, so both refresh together.
 */
package com.project.mengquan.androidbase.model.response;

/**
 * 评论点赞 / 取消点赞的结果
 */
public class DoCommentLikeResponse {
    public boolean is_like;
    public int likes_count;
}
