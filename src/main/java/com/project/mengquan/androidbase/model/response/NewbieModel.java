package com.project.mengquan.androidbase.model.response;

/**
 * 新手任务：is_newbie 为 true 时弹出新手任务
 */
public class NewbieModel {
    public boolean is_newbie;
}
