/*
 * Message counts: a total plus one entry per type, whose constants give names to the values 1 to
 * 6.
 */
package com.project.mengquan.androidbase.model.response;

import java.util.List;

public class MsgNumberResponse {
    public int total;
    public List<Type> types;

    public static class Type {
        public static final int TYPE_SYS = 1;
        public static final int TYPE_LIKE = 2;
        public static final int TYPE_COMMENTS = 3;
        public static final int TYPE_FANS = 4;
        public static final int TYPE_AT = 5;
        public static final int TYPE_PARTY = 6;

        public int type;
        public int total;
    }
}
