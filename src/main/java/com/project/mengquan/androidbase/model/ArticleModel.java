/*
 * Plain holder for an article, built on MomentsModel's nested types for body blocks, assets,
 * hashtags and comments; its type field is a string, unlike the int type fields elsewhere.
 */
package com.project.mengquan.androidbase.model;

import java.util.List;

public class ArticleModel {
    public int id;
    public String title;
    public String link;
    public UserInfo user;
    public boolean is_follow;
    public String created;
    public List<MomentsModel.CircleContent> body;
    public List<MomentsModel.Assets> assets;
    public List<MomentsModel.Hashtag> hashtags;
    public String promoted_tag;
    public String type;
    public boolean is_favorite;
    public int comments_count;
    public List<MomentsModel.Comment> comments;
}
