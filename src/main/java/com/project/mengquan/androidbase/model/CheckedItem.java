/*
 * Generic holder pairing any value with a mutable flag. Java leaves checked false until it is set.
 */
package com.project.mengquan.androidbase.model;

/**
 * 单选列表的一项：item 为显示的内容，checked 为是否选中
 */
public class CheckedItem<T> {
    public T item;
    public boolean checked;
}
