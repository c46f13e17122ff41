/*
 * content reuses MomentsModel.CircleContent pieces, so a comment is built from the same parts as a
 * moment body.
 */
package com.project.mengquan.androidbase.model.request;

import com.project.mengquan.androidbase.model.MomentsModel;

import java.util.List;

/**
 * 评论：parent_id 为 null 时是一级评论；sticker_id 为所选表情，可为 null
 */
public class DoCommentRequest {
    public List<MomentsModel.CircleContent> content;
    public Integer parent_id;
    public Integer sticker_id;
}
