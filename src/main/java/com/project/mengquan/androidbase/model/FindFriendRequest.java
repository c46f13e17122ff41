package com.project.mengquan.androidbase.model;

import java.util.List;

/**
 * 找人 / 设置交友标签的请求体
 */
public class FindFriendRequest {
    /** 交友标签（FindFriendTag.id） */
    public List<Integer> tag_ids;
}
