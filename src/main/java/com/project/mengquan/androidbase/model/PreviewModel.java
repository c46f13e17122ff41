/*
 * Serializable, so the whole preview can be handed between screens in a Bundle. momentsContent is
 * a flat list of pieces, whereas articleContent is a list of lists. The counts and flags travel
 * with the content, so the preview can show them without another request.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图片 / 视频预览页的数据。type：0 动态，1 文章；id 为动态或文章的 id。
 * 内容二选一：momentsContent（动态）或 articleContent（文章）。
 */
public class PreviewModel implements Serializable {
    public int id;
    public int type;
    public UserInfo user;
    public ShareModel share;
    public String created;
    public int likes_count;
    public int comments_count;
    public int shares_count;
    public boolean is_like;
    public boolean is_follow;
    public List<MomentsModel.CircleContent> momentsContent;
    public List<List<ArticleDetailModel.CircleContent>> articleContent;
}
