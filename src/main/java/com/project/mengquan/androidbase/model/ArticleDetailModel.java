/*
 * Holds one article's detail as public fields: author, counters, flags, comments and hashtags
 * reuse MomentsModel's types, and the body is a list of groups of content blocks. Each block
 * carries type, text, link and titles, and may have a File with media size, duration and
 * thumbnail. TYPE_IMAGE names the value 3 as a constant, but nothing in this class reads it.
 */
package com.project.mengquan.androidbase.model;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailModel {
    public static final int TYPE_IMAGE = 3;
    public int id;
    public String title;
    public String created;
    public String source;
    public UserInfo user;
    public boolean is_like;
    public int likes_count;
    public boolean is_favorite;
    public int favorites_count;
    public int shares_count;
    public boolean is_follow;
    public int comments_count;
    public List<MomentsModel.Comment> comments;
    public List<MomentsModel.Hashtag> hashtags;
    public String promoted_tag;
    public String editor;
    public ShareModel share;
    /**
     * Outer list holds groups, each group an ordered list of blocks.
     */
    public List<List<CircleContent>> content;

    public class CircleContent implements Serializable {
        public int id;
        public int type;
        public String text;
        public String link;
        public String thumbnail;
        public String title;
        public String content;
        public String name;
        public File file;

        public class File implements Serializable{
            public int id;
            public int type;
            public int duration;
            public float height;
            /**
             * Width and height are floats here, while MomentsModel.Assets keeps them as doubles.
             */
            public float width;
            public String thumbnail;
            public String link;
        }
    }
}
