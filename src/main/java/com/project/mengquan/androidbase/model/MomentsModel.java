/*
 * Holds one feed moment: author, body blocks, media assets, counters, flags, comments, hashtags,
 * share data, and an optional event, address and pet; the three constants name moment_type values
 * 1 to 3. Comments nest in two levels, since Comment extends SubComment and adds a list of
 * replies. SubComment.deepClone copies a comment by writing it to a byte array with Java
 * serialization and reading it back, so every object it reaches must be Serializable. needFocus
 * has no JSON-style name, unlike the other fields.
 */
package com.project.mengquan.androidbase.model;

import com.project.mengquan.androidbase.model.response.PartyModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class MomentsModel implements Serializable {
    public static final int NORMAL_TYPE = 1;
    public static final int PARTY_TYPE = 2;
    public static final int BIRTH_TYPE = 3;


    /**
     * As an inner class, each instance keeps a reference to its enclosing MomentsModel, which Java
     * serialization writes out along with it.
     */
    public class Hashtag implements Serializable {
        public int id;
        public String title;
        public String desc;
        public String image;
        public String avatar;
    }

    public static class SubComment implements Serializable {
        public int id;
        public UserInfo user;
        public UserInfo reply_user;
        public List<CircleContent> content;
        public String created;
        /**
         * Starts at -1, so a copy that never set it differs from any type value of 0 or above.
         */
        public int type = -1;
        public Integer sticker_id;
        public String url;
        public boolean is_like;
        public int likes_count;
        public boolean isExpand = false;
        public int expandSize = 0;

        /**
         * Returns a new object graph with no shared lists or users, so editing the copy leaves the
         * original untouched.
         */
        public SubComment deepClone() {
            try {
                // 将对象写到流里
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bo);
                oos.writeObject(this);
                // 从流里读出来
                ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
                ObjectInputStream ois = new ObjectInputStream(bi);
                // The stream keeps the runtime class, so calling this on a Comment yields a
                // Comment, replies included.
                return (SubComment) (ois.readObject());
            } catch (Exception e) {
                // Any write or read failure gives null, so callers must check the result before
                // use.
                return null;
            }
        }
    }

    public static class Comment extends SubComment implements Serializable {

        public List<SubComment> sub_comments;
    }

    public static class CircleContent implements Serializable {
        public int type;
        public String text;
        public Integer id;
        public String content;
        public String title;
        public String name;

    }

    /**
     * Inner class like Hashtag: serializing an asset also writes its enclosing moment.
     */
    public class Assets implements Serializable {
        public int id;
        public int type;
        public String link;
        public int duration;
        public double width;
        public double height;
        public String thumbnail;

    }

    public int id;
    public UserInfo user;
    public List<CircleContent> body;
    public List<Assets> assets;
    public int likes_count;
    public int comments_count;
    public int shares_count;
    public String created;
    public String date;
    public boolean is_like;
    public boolean is_mine;
    public boolean is_follow;
    public List<Comment> comments;
    public List<Hashtag> hashtags;
    public ShareModel share;
    public int moment_type;
    public PartyModel event;
    public LocationModel address;

    public PetModel pet;

    public boolean needFocus;
}
