/*
 * Plain holder of a numeric id and its title text.
 */
package com.project.mengquan.androidbase.model;

/**
 * 交友标签
 */
public class FindFriendTag {
    public int id;
    public String title;
}
